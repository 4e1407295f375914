/*
 * A reusable ConstraintSet step that sizes a cell view as fractions of its parent. It places the
 * view right after one view and below another, each picked by index from the given lists.
 */
package app.layouts

import androidx.constraintlayout.widget.ConstraintSet

class ChipConstraintsApplier(
    val view: CrosswordCellView,
    val horizontalBias: Float,
    val verticalBias: Float,
    val startViews: ArrayList<SpacerView2>,
    val startIndex: Int,
    val endViews: ArrayList<ActivityWeightedView>,
    val endIndex: Int
) : (ConstraintSet) -> Unit {
    override fun invoke(builder: ConstraintSet): Unit = builder.run {
        // Zero dimensions let the size follow constraints, and the percent width and height then
        // set it; for example, 0.25 gives a quarter of the parent width.
        constrainWidth(view.id, 0)
        constrainHeight(view.id, 0)
        constrainPercentWidth(view.id, horizontalBias)
        constrainPercentHeight(view.id, verticalBias)
        // An index outside either list throws IndexOutOfBoundsException.
        val before = startViews[startIndex]
        connect(view.id, ConstraintSet.START, before.id, ConstraintSet.END)
        val end = endViews[endIndex]
        connect(view.id, ConstraintSet.TOP, end.id, ConstraintSet.BOTTOM)
        Unit
    }
}
