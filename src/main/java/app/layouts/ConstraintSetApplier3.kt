package app.layouts

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import constraints.ConstraintHelper

/**
 * SentenceView's row: the text beside the play button (button margin + button size + button margin from the
 * start), textMargin from the end, fontTopPadding above and below; full width between them, own height.
 * The margins are read from the row's other constraints (the play button's); the exact sum is a guess.
 */
class ConstraintSetApplier3(
    private val text: View,
    private val buttonMargin: Int,
    private val buttonSize: Int,
    private val textMargin: Int,
    private val fontTopPadding: Int
) : (ConstraintSet) -> Unit {
    override fun invoke(set: ConstraintSet) {
        set.connect(text.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, buttonMargin * 2 + buttonSize)
        set.connect(text.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, textMargin)
        set.connect(text.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, fontTopPadding)
        set.connect(text.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, fontTopPadding)
        ConstraintHelper.constrainSize(0, -2, set, text)
    }
}
