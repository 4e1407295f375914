/*
 * Lets the reader step the text size through a fixed list with minus and plus buttons, saving each
 * new size to preferences and reporting it through a callback. The current list position is a
 * local variable captured by the click closures. It therefore lasts across presses while the popup
 * is open, and it is read again from preferences each time the content is built. Unlike the
 * options menu, pressing a button does not close this popup.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import androidx.core.content.edit
import app.layouts.LineContainerLayout
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.buttons.MinusItem
import app.buttons.PlusItem
import app.billing.AppConstants
import localization.Strings
import app.callbacks2.FontWeight
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor as setRoundedRect
import app.callbacks2.setTopCornerRadii as setRoundedTop
import app.callbacks2.textScale

class ReaderTextSizePopup(view: View?) : BasePopup(if (AppConstants.IS_TABLET) BasePopup.PopupType.TRIANGLE else BasePopup.PopupType.BOTTOM, null, sourceView = view) {

    override fun createContent(current: LineContainerLayout) {
        super.createContent(current)
        // Same shape choice as the options menu: a rounded card on tablets, a top-rounded sheet on
        // phones.
        if (AppConstants.IS_TABLET) {
            setRoundedRect(current, 2 * textScale, Color.WHITE)
        } else {
            setRoundedTop(current, 2 * textScale, Color.WHITE)
        }

        val labelTextView = StyledTextView(Strings.get("reader_change_text_size"), FontWeight.MEDIUM).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#111111"))
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        current.addView(labelTextView)

        val minusItem = MinusItem(48.scaled(), null, null, null, 14)
        current.addView(minusItem)

        val plusItem = PlusItem(48.scaled(), null, null, null, 14)
        current.addView(plusItem)

        // The minus and plus buttons sit on either side of this spacer, each 12 units away from
        // its edge.
        val verticalSpacer = SpacerView2(0.5f)
        current.addView(verticalSpacer)

        ConstraintSet().apply {
            clone(current)

            connect(labelTextView.id, START, PARENT_ID, START)
            connect(labelTextView.id, END, PARENT_ID, END)
            connect(labelTextView.id, TOP, PARENT_ID, TOP, 30.scaled())
            constrainWidth(labelTextView.id, MATCH_CONSTRAINT)
            constrainHeight(labelTextView.id, WRAP_CONTENT)

            // Minus is pinned between the label (20 below it) and the parent bottom (20 above it),
            // and plus copies its top, so both buttons share one row.
            connect(minusItem.id, END, verticalSpacer.id, START, 12.scaled())
            connect(minusItem.id, TOP, labelTextView.id, BOTTOM, 20.scaled())
            connect(minusItem.id, BOTTOM, PARENT_ID, BOTTOM, 20.scaled())

            connect(plusItem.id, START, verticalSpacer.id, END, 12.scaled())
            connect(plusItem.id, TOP, minusItem.id, TOP)

            applyTo(current)
        }

        // Five steps; the default of 20f is index 2.
        val textSizes = listOf(14f, 17f, 20f, 23f, 27f)
        val textSize = Strings.getPreferences()?.getFloat("reader_text_size_key", 20f) ?: 20f
        // Uses an exact float match, so a stored size that is not in the list gives -1. From there
        // plus jumps to 14f (index 0) and minus does nothing.
        var currentSelectedTextIndex = textSizes.indexOfFirst { it == textSize }

        // Moves by the given difference and ignores moves out of range. At 27f (index 4), plus
        // asks for index 5, getOrNull returns null, and nothing is saved or reported. From 20f,
        // plus gives index 3, saves 23f and reports it.
        fun updateTextSize(difference: Int) {
            val newIndex = currentSelectedTextIndex + difference
            val newTextSize = textSizes.getOrNull(newIndex)
            if (newTextSize != null) {
                currentSelectedTextIndex = newIndex
                // If preferences are unavailable the save is skipped, but the index still moves
                // and the callback still fires.
                Strings.getPreferences()?.edit {
                    putFloat("reader_text_size_key", newTextSize)
                }
                textSizeChangedCallback?.invoke(newTextSize)
            }
        }

        minusItem.onClickCallback = { updateTextSize(-1) }
        plusItem.onClickCallback = { updateTextSize(1) }
    }

    override val popupWidth get() = 375.scaled()

    /**
     * Read on each press, so it can be set after the content is built.
     */
    var textSizeChangedCallback: ((Float) -> Unit)? = null
}
