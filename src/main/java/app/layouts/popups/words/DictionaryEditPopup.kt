/*
 * Shows a small menu of dictionary actions, as an anchored triangle popup on tablets and a bottom
 * sheet on phones. createContent builds one clickable row per action, always "edit" and, only when
 * the Boolean passed in is true, "add custom words", then lays the rows out in the container.
 * Clicking a row invokes the matching public callback, if set, and then closes the popup.
 */
package app.layouts.popups.words

import android.graphics.Color
import android.view.View

import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.popups.BasePopup

import androidx.constraintlayout.widget.ConstraintSet

import com.puzzleenglish.main.R

import app.billing.AppConstants

import constraints.ConstraintHelper

import views.addItemsWithDefaults

import localization.Strings

import app.callbacks2.AppTypography
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setTopCornerRadii

/**
 * The Boolean given as showAddWords becomes the popup's data and is read back in createContent.
 */
class DictionaryEditPopup(
    showAddWords: Boolean,
    view: View?
) : BasePopup(
    if (AppConstants.IS_TABLET) BasePopup.PopupType.TRIANGLE else BasePopup.PopupType.BOTTOM,
    showAddWords,
    view
) {

    var startEditCallback: (() -> Unit)? = null
    var addCustomWordsCallback: (() -> Unit)? = null

    override fun createContent(container: LineContainerLayout) {

        super.createContent(container)

        val showAddWords = data as Boolean

        // Tablets round every corner, while phones round only the top corners.
        if (AppConstants.IS_TABLET) {
            container.setCornerRadiusAndColor(AppTypography.textScale * 2, Color.WHITE)
        } else {
            container.setTopCornerRadii(AppTypography.textScale * 2, Color.WHITE)
        }

        // Each row is added to the container inside createLayout and also gathered here so
        // addItemsWithDefaults can place them with 10 scaled spacing and side margins.
        val items = arrayListOf<LineContainerLayout>()

        items.add(
            createLayout(
                container,
                R.drawable.ic_edit,
                Strings.localized("dictionary_edit")
            ) {
                startEdit()
            }
        )

        if (showAddWords) {
            items.add(
                createLayout(
                    container,
                    R.drawable.ic_plus_circle,
                    Strings.localized("add_custom_words")
                ) {
                    addCustomWords()
                }
            )
        }

        items.addItemsWithDefaults(
            container,
            spacing = AppTypography.scaled(10),
            sideMargin = AppTypography.scaled(10),
        )
    }

    private fun createLayout(
        parent: LineContainerLayout,
        drawableRes: Int,
        text: String,
        function: () -> Unit
    ): LineContainerLayout {

        val layout = LineContainerLayout(height = AppTypography.scaled(44)).apply {
            setBackgroundColor(Color.TRANSPARENT)
            // The callback runs before closePopup; when it is null the click only closes the
            // popup.
            setOnClickListener {
                function()
                closePopup()
            }
        }

        parent.addView(layout)

        val icon = CachedImageView(drawableRes, true).apply {
            setColorFilter(Color.parseColor("#3E59B9"))
        }

        layout.addView(icon)

        val textView = ConstraintHelper.createTextView(
            label = text,
            textSizeDp = 17f
        )
        textView.setTextColor(Color.parseColor("#111111"))

        layout.addView(textView)

        val cs = ConstraintSet()
        // Cloned after both icon and text are added so the set covers both children.
        cs.clone(layout)

        applyRowConstraints(icon, textView, cs)

        cs.applyTo(layout)

        return layout
    }

    private fun applyRowConstraints(
        icon: CachedImageView,
        textView: StyledTextView,
        cs: ConstraintSet
    ) {

        // The icon sits 20 scaled from the row's start, the text follows it after columnSpacing,
        // and both are centered in the 44-high row.
        cs.connect(
            icon.id,
            ConstraintSet.START,
            0,
            ConstraintSet.START,
            AppTypography.scaled(20)
        )

        cs.centerVertically(
            icon.id,
            ConstraintSet.PARENT_ID
        )

        cs.connect(
            textView.id,
            ConstraintSet.START,
            icon.id,
            ConstraintSet.END,
            AppTypography.columnSpacing
        )

        cs.centerVertically(
            textView.id,
            ConstraintSet.PARENT_ID
        )
    }

    override val popupWidth: Int get() {
        return AppTypography.scaled(375)
    }

    private fun startEdit() {
        startEditCallback?.invoke()
    }

    private fun addCustomWords() {
        addCustomWordsCallback?.invoke()
    }

}
