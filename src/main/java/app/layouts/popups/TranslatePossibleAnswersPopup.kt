/*
 * Shows a centered, white, rounded popup that lists every option of a TranslatePhrase under a
 * "possible answers" title, with a close icon in the corner. createContent sets the container's
 * height on the popup itself, then builds the title, the icon and a scroll container holding a
 * column of option texts. It finally constrains these three inside the container, so the list
 * scrolls when the options exceed the space.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.TranslatePhrase
import app.layouts.AppConstraintLayout
import app.layouts.AppImageView
import app.layouts.AppTextView
import app.layouts.ScrollContainer
import com.puzzleenglish.main.R
import app.billing.AppConstants.IS_TABLET
import localization.localize
import constraints.ConstraintHelper.styleText
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import constraints.ConstraintHelper.constrainWidth
import constraints.ConstraintHelper.createStyledText
import views.addItemsWithDefaults

class TranslatePossibleAnswersPopup(data: TranslatePhrase) : BasePopup(
    popupType = BasePopup.PopupType.CENTER,
    data = data
) {

    override fun createContent(container: AppConstraintLayout) {
        super.createContent(container)

        val translatePhrase = data as TranslatePhrase

        container.setCornerRadiusAndColor(20.scaled, Color.WHITE)

        // Constraints are cloned from and applied to the popup rather than the container, because
        // they size the container relative to the popup.
        ConstraintSet().apply {
            clone(this@TranslatePossibleAnswersPopup)
            contentBackgroundConstraints(container)
        }.applyTo(this@TranslatePossibleAnswersPopup)

        val topLabel = AppTextView(localize("possible_answers"), FontWeight.MEDIUM)
        styleText(24f, 4, topLabel, "#111111")
        container.addView(topLabel)

        val closeIcon = AppImageView(R.drawable.ic_close_pe)
        closeIcon.setColorFilter(Color.parseColor("#B3B3B3"))
        closeIcon.setOnClickListener { closeTap(this@TranslatePossibleAnswersPopup, it) }
        container.addView(closeIcon)

        val scrollView = ScrollContainer()

        container.addView(scrollView)

        val contentLayout = AppConstraintLayout()
        scrollView.addView(contentLayout)

        // Each option string becomes its own dark text view, and addItemsWithDefaults then stacks
        // them with 10 scaled spacing.
        val options = translatePhrase.options.map { phraseOption ->
            val option = createStyledText(phraseOption, null, null, 6, 16f)
            option.setTextColor(Color.parseColor("#111111"))
            contentLayout.addView(option)
            return@map option
        }

        options.addItemsWithDefaults(contentLayout, spacing = 10.scaled)

        ConstraintSet().apply {
            clone(container)
            contentConstraints(topLabel, closeIcon, scrollView)
        }.applyTo(container)

    }

    companion object {

        private fun closeTap(popup: TranslatePossibleAnswersPopup, view: View) {
            popup.closePopup()
        }

        private fun ConstraintSet.contentBackgroundConstraints(container: AppConstraintLayout) {
            // A height of 0 with a percent height of 0.7 makes the container 70% of the popup's
            // height, for example 700px in a 1000px popup.
            constrainHeight(container.id, 0)
            constrainPercentHeight(container.id, 0.7f)
        }

        private fun ConstraintSet.contentConstraints(
            topLabel: AppTextView,
            closeIcon: AppImageView,
            scrollView: ScrollContainer
        ) {
            // top label
            connect(topLabel.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 40.scaled)
            // A bias of 0.5 between both parent edges centers the title horizontally.
            center(topLabel.id, ConstraintSet.PARENT_ID, ConstraintSet.START, 0, ConstraintSet.PARENT_ID, ConstraintSet.END, 0, 0.5f)

            // close icon
            connect(closeIcon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
            connect(closeIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, columnSpacing)

            val topGuideline = constrainWidth(closeIcon, 24, closeIcon.id, this)
            constrainHeight(topGuideline, 24.scaled)

            // scroll view
            connect(scrollView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 30.scaled)
            connect(scrollView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 30.scaled)
            connect(scrollView.id, ConstraintSet.TOP, topLabel.id, ConstraintSet.BOTTOM, 30.scaled)
            connect(scrollView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 30.scaled)
            constrainWidth(scrollView.id, 0)
            constrainHeight(scrollView.id, 0)
        }
    }

    override val popupWidth: Int
        get() {
            // The popup is 500 wide on tablets and 300 on phones, both scaled.
            val width = if (IS_TABLET) 500 else 300
            return width.scaled
        }
}
