/*
 * Builds ConstraintSet layouts for two kinds of row and runs them through applyConstraints as a
 * Function1. The secondary constructor that is called picks kind 0 or 1, and invoke branches on
 * that kind. Which constructor applies depends on whether the second argument is an image or the
 * text view. Side arguments follow ConstraintSet: 3 is top, 4 bottom, 6 start and 7 end, and 0 is
 * the parent id.
 */
package app.layouts

import androidx.constraintlayout.widget.ConstraintSet
import app.callbacks2.AppTypography
import constraints.ConstraintHelper

class ConstraintSetApplier2 private constructor(
    val kind: Int,
    val firstView: CachedImageView,
    val thirdView: StyledTextView,
    val secondView: CachedImageView?,
) : Function1<ConstraintSet, Unit> {
    /** Places the three views in a row. */
    constructor(firstView: CachedImageView, secondView: CachedImageView, thirdView: StyledTextView) : this(0, firstView, thirdView, secondView)

    /** Square first view, then the text view, then an optional 22:16 view at the end. */
    constructor(firstView: CachedImageView, thirdView: StyledTextView, secondView: CachedImageView?) : this(1, firstView, thirdView, secondView)

    override fun invoke(constraintSet: ConstraintSet) {
        when (kind) {
            0 -> {
                // Chains the views from start to end. The first view sits columnSpacing from the
                // parent start, the second sits scaled(7) after it, and the text sits scaled(10)
                // after that. Each view is centred vertically in the parent.
                constraintSet.connect(firstView.id, 6, 0, 6, AppTypography.columnSpacing)
                constraintSet.constrainHeight(ConstraintHelper.constrainWidth(firstView, 21, firstView.id, constraintSet), AppTypography.scaled(13))
                constraintSet.centerVertically(firstView.id, 0)
                // secondView cannot be null here, because only the constructor taking a non-null
                // second view sets kind 0.
                constraintSet.connect(secondView!!.id, 6, firstView.id, 7, AppTypography.scaled(7))
                constraintSet.centerVertically(secondView.id, 0)
                constraintSet.connect(thirdView.id, 6, secondView.id, 7, AppTypography.scaled(10))
                constraintSet.centerVertically(thirdView.id, 0)
            }
            else -> {
                // Pins the first view to the parent's start, top and bottom with zero width and a
                // 1:1 ratio, so its side always equals the row height.
                constraintSet.connect(ConstraintHelper.connectAndGetId(firstView, constraintSet, 6, 0, 6), 3, 0, 3)
                constraintSet.constrainHeight(ConstraintHelper.connectAndGetId(firstView, constraintSet, 4, 0, 4), 0)
                constraintSet.constrainWidth(firstView.id, 0)
                constraintSet.setDimensionRatio(firstView.id, "1:1")
                constraintSet.connect(thirdView.id, 6, firstView.id, 7, AppTypography.scaled(8))
                // The text is tied to the parent's top and bottom and is sized WRAP_CONTENT in
                // both directions (-2 is the same value as WRAP_CONTENT).
                constraintSet.connect(ConstraintHelper.connectAndGetId(3, 0, 3, constraintSet, thirdView), 4, 0, 4)
                ConstraintHelper.constrainSize(-2, ConstraintSet.WRAP_CONTENT, constraintSet, thirdView)
                // A trailing view sits scaled(10) after the text and is pinned to the parent end,
                // inset scaled(2) at the top and bottom. It uses zero height and width with a
                // 22:16 ratio, so an inner height of 32 gives a width of 44.
                if (secondView != null) {
                    constraintSet.connect(secondView.id, 6, thirdView.id, 7, AppTypography.scaled(10))
                    constraintSet.connect(ConstraintHelper.connectAndGetId(secondView, constraintSet, 7, 0, 7), 3, 0, 3, AppTypography.scaled(2))
                    constraintSet.connect(secondView.id, 4, 0, 4, AppTypography.scaled(2))
                    constraintSet.constrainHeight(secondView.id, 0)
                    constraintSet.constrainWidth(secondView.id, 0)
                    constraintSet.setDimensionRatio(secondView.id, "22:16")
                } else {
                    // Without a trailing view, the text's end is tied to the parent end instead.
                    constraintSet.connect(thirdView.id, 7, 0, 7)
                }
            }
        }
    }
}
