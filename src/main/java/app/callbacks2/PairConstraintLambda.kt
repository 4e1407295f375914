/*
 * Places startView over endView in a ConstraintSet. Its four sides are tied to the same sides of
 * endView, so it sits inside endView's box. Its width is either wrap-content or matched to the
 * constraints, and the horizontal bias picks where it rests between them.
 */
package app.callbacks2

import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.SpanDimens
import app.layouts.StyledTextView

// Sides: 3 top, 4 bottom, 6 start, 7 end
class PairConstraintLambda(val startView: StyledTextView, val endView: StyledTextView, val startOffset: Int, val endOffset: Int, val verticalGap: Int, val wrapContent: Boolean, val bias: Float) :
    (ConstraintSet) -> Unit {
    override fun invoke(constraints: ConstraintSet) {
        // Horizontal margins are shifted by the start offset minus the edge padding
        constraints.connect(
            startView.id, 6, endView.id, 6,
            -(startOffset - SpanDimens.EDGE_PADDING)
        )
        // Example: when startOffset equals the edge padding, the start margin is 0 and the end
        // margin is endOffset.
        constraints.connect(
            startView.id, 7, endView.id, 7,
            endOffset - (startOffset - SpanDimens.EDGE_PADDING)
        )
        constraints.connect(startView.id, 3, endView.id, 3, verticalGap)
        constraints.connect(startView.id, 4, endView.id, 4, verticalGap)
        constraints.constrainWidth(startView.id, if (wrapContent) -2 else 0)
        constraints.constrainHeight(startView.id, -2)
        constraints.setHorizontalBias(startView.id, bias)
    }
}
