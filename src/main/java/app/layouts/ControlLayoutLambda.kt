/*
 * Applies constraints for two views to a ConstraintSet that arrives as the untyped parameter. Mode
 * 0 stacks them vertically, and any other mode anchors one view at the start and gives the second
 * a fixed 165dp width.
 */
package app.layouts

import androidx.constraintlayout.widget.ConstraintSet
import app.callbacks2.AppTypography.dp
import constraints.ConstraintHelper

class ControlLayoutLambda(
    val firstView: LineContainerLayout,
    val secondView: LineContainerLayout,
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        when (mode) {
            0 -> {
                // Stacks the two setting rows inside the settings popup
                val cs = param as ConstraintSet
                // Sides use ConstraintSet numbering (3 top, 4 bottom, 6 start, 7 end), and target
                // 0 means the parent.
                cs.connect(firstView.id, 6, 0, 6, dp(12))
                cs.connect(firstView.id, 7, 0, 7, dp(6))
                cs.connect(firstView.id, 3, 0, 3, dp(6))
                cs.setHorizontalBias(firstView.id, 0f)

                cs.connect(secondView.id, 6, 0, 6, dp(12))
                cs.connect(secondView.id, 7, 0, 7, dp(6))
                cs.connect(secondView.id, 3, firstView.id, 4, dp(6))
                cs.connect(secondView.id, 4, 0, 4, dp(6))
                cs.setHorizontalBias(secondView.id, 0f)
                // Width 0 is MATCH_CONSTRAINT, so the second row stretches between its 12dp start
                // and 6dp end margins.
                cs.constrainWidth(secondView.id, 0)
            }
            else -> {
                val cs = param as ConstraintSet
                cs.centerVertically(ConstraintHelper.connectAndGetId(firstView, cs, 6, 0, 6), 0)
                cs.connect(ConstraintHelper.connectAndGetId(secondView, cs, 7, 0, 7), 3, 0, 3)
                cs.constrainWidth(ConstraintHelper.connectAndGetId(secondView, cs, 4, 0, 4), dp(165))
                // Height 0 lets the second view's height follow its vertical links instead of a
                // fixed size.
                cs.constrainHeight(secondView.id, 0)
            }
        }
    }
}
