/*
 * Builds a full-screen settings popup where the user picks how many words a training session holds
 * (5, 10 or 15) and sends that choice to the server. createContent puts together a header from
 * createTopActionLayout, a styled description, a scrollable group of count buttons and an update
 * button, then pins them in place with a ConstraintSet. The chosen count lives in a local variable
 * that the count buttons write and the update button reads. saveSettings shows a loader and blocks
 * touch until one of its two callbacks runs.
 */
package app.layouts.popups.words

import android.graphics.Color
import android.view.ViewGroup
import androidx.compose.runtime.zzah
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.DictionaryRepository
import app.layouts.AnswerButtonGroup
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.TextSpannableSubstring
import app.layouts.StyledTextView
import app.layouts.popups.BasePopup
import com.puzzleenglish.main.R
import app.billing.AppContext
import localization.localize
import app.api.ApiClient
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import viewfactory.createIconView
import viewfactory.createStyledTextView
import viewfactory.createTopContainer
import viewfactory.setTextWithAttributes
import viewtools.attachView

class WordTrainingSettingsPopup : BasePopup(BasePopup.PopupType.SCREEN, null) {

    override fun createContent(popupContainer: LineContainerLayout) {
        super.createContent(popupContainer)

        // Falls back to 5 when the repository has no training data, status or count. The lambdas
        // below capture this variable. If the stored count is outside 5, 10 and 15 (say 20), no
        // button starts selected, and pressing update without a tap sends 20 unchanged.
        var selectedCount = DictionaryRepository.instance.trainingData?.status?.countWords ?: 5

        val topContainer = createTopActionLayout(popupContainer)

        // The scroll view holds only the count buttons, and its height comes from the constraints
        // below, not from its content.
        val scrollView = ScrollContainer()
        popupContainer.addView(scrollView)

        val content = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        scrollView.addView(content)

        val actionButton = LabeledButtonView(
            buttonText = localize("personal_plan_update_caps")
        )
        // Reads selectedCount when tapped, not when the popup is built, so it sends the count from
        // the latest button tap.
        actionButton.setButtonTapCallback {
            saveSettings(selectedCount)
        }

        popupContainer.addView(actionButton)

        // Heading and body share one text view with different weights and sizes, and the two
        // newlines leave a blank line between them.
        val spannables = listOf(
            TextSpannableSubstring(
                text = localize("training_words") + "\n\n",
                fontSpan = FontSpan(FontWeight.MEDIUM, 20)
            ),
            TextSpannableSubstring(
                text = localize("personal_plan_training_settings"),
                fontSpan = FontSpan(FontWeight.REGULAR, 18)
            )
        )

        val description: StyledTextView = createStyledTextView(null, null, null, 4)
        description.setSpannableText(spannables)
        description.setTextColor(Color.parseColor("#111111"))

        popupContainer.addView(description)

        val buttonGroup = AnswerButtonGroup()

        listOf(5, 10, 15).forEach { wordCount ->
            val button = buttonGroup.addButton(
                text = wordCount.toString(),
                state = wordCount
            ) {
                // Clearing the group before selecting the tapped button keeps a single selection,
                // and the shared count then follows the tap.
                buttonGroup.resetButtons()
                buttonGroup.setAnswerButtonSelected(it)
                selectedCount = wordCount
            }
            // Runs once per button while the group is built, outside the tap handler, and
            // preselects the button that matches the stored count.
            if (selectedCount == wordCount) {
                buttonGroup.setAnswerButtonSelected(button)
            }
        }

        buttonGroup.scheduleLayout()
        content.addView(buttonGroup)

        // Anchor sides: 3 top, 4 bottom, 6 start, 7 end; id 0 is the parent.
        val constraintSet = ConstraintSet()
        // Cloning copies constraints only for children already added, so every view above must be
        // in popupContainer before this line.
        constraintSet.clone(popupContainer)
        with(constraintSet) {
            connect(topContainer.id, 3, 0, 3)

            connect(description.id, 3, topContainer.id, 4, AppTypography.columnSpacing())
            connect(description.id, 6, 0, 6, AppTypography.columnSpacing())
            connect(description.id, 7, 0, 7, AppTypography.columnSpacing())

            // A width of 0 means match constraints, so the description stretches between its start
            // and end insets instead of wrapping its text.
            constrainWidth(description.id, 0)
            constrainHeight(description.id, ViewGroup.LayoutParams.WRAP_CONTENT)

            connect(scrollView.id, 3, description.id, 4, AppTypography.scaled(24))
            connect(scrollView.id, 4, actionButton.id, 3)
            // A height of 0 with the top tied to the description and the bottom tied to the action
            // button makes the scroll view fill the gap between them. On a short screen it shrinks
            // and the button stays visible.
            constrainHeight(scrollView.id, 0)

            // The scroll view's bottom edge hangs off this button, so the whole column depends on
            // this bottom anchor.
            connect(actionButton.id, 4, 0, 4)
        }
        constraintSet.applyTo(popupContainer)
    }

    /**
     * Builds the header row at the scaled button height. It holds a close button in the top start
     * corner, a title centered in both directions and a grey bottom divider.
     */
    private fun createTopActionLayout(popupContainer: LineContainerLayout): LineContainerLayout {
        val buttonWidth: Int = AppTypography.scaled(64)
        val buttonHeight: Int = AppTypography.scaled(44)
        val closeButtonIconRes: Int = R.drawable.ic_close_navigation_panel

        val topContainer = popupContainer.createTopContainer(
            height = buttonHeight
        )

        // The close button is a bare container with a click listener, and its icon is attached
        // once the container is in the header.
        val closeButton = LineContainerLayout(buttonWidth, buttonHeight).apply {
            setOnClickListener {
                closePopup()
            }
        }

        topContainer.addView(closeButton)

        closeButton.attachView(closeButton.createIconView(closeButtonIconRes, true))

        val titleTextView = StyledTextView(localize("settings"))

        titleTextView.setTextWithAttributes(17f, "#111111", topContainer, titleTextView)

        topContainer.addBottomLine(Color.parseColor("#DEDEDE"))

        // This follows the same clone-then-apply order as createContent, so it runs after the
        // close button and title are in place.
        val constraintSet = ConstraintSet()
        constraintSet.clone(topContainer)
        with(constraintSet) {
            connect(closeButton.id, 6, 0, 6)
            connect(closeButton.id, 3, 0, 3)
            centerHorizontally(titleTextView.id, 0)
            centerVertically(titleTextView.id, 0)
        }
        constraintSet.applyTo(topContainer)

        return topContainer
    }

    /**
     * The loader and the disabled touch stop repeated taps while the request is pending. Each
     * callback path must restore touch, or the activity stays locked.
     */
    private fun saveSettings(count: Int) {
        showLoader()

        AppContext.activity?.touchEnabled = false

        val repo = DictionaryRepository.instance

        // On success the callback removes the loader, restores touch and closes the popup. The
        // error path undoes the same two but leaves the popup open, so the user can try again.
        val successCallback: () -> Unit =
            weakCallback {
                removeLoader()
                AppContext.activity?.touchEnabled = true
                closePopup()
            }

        val errorCallback: () -> Unit =
            weakCallback {
                removeLoader()
                AppContext.activity?.touchEnabled = true
            }

        // The count is sent as a string under countWords. The count, repo and both callbacks are
        // passed to zzah, whose result is the third argument to request.
        ApiClient(7).request(
            "/words/training/settings",
            mapOf("countWords" to count.toString()),
            zzah(count, 4, repo, errorCallback, successCallback)
        )
    }
}
