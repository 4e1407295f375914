/*
 * Stacks views vertically in a ConstraintSet. The first view hangs from the bottom of topAnchorId,
 * or from the parent's top, and each later view hangs from the view before it. The last view is
 * also pinned to the parent's bottom with vertical bias 0, so the stack keeps to the top.
 * previousId ends up holding the final view's id.
 */
package app.callbacks2

import android.view.View

import androidx.constraintlayout.widget.ConstraintSet
import kotlin.jvm.internal.Ref

// Sides: 3 top, 4 bottom; id 0 is the parent
class TopAlignConstraintLambda(val views: List<View>, val topAnchorId: Int?, val topMargin: Int, val previousId: Ref.ObjectRef<Int?>, val chainMargin: Int?, val gap: Int, val bottomMargin: Int) :
    (ConstraintSet) -> Unit {
    override fun invoke(constraints: ConstraintSet) {
        views.forEach { view ->
            if (view ==  views.first()) {
                topAnchorId?.let {
                    constraints.connect(view.id, 3, it, 4, topMargin)
                } ?: constraints.connect(view.id, 3, 0, 3, topMargin)
            }

            if (view ==  views.last()) {
                previousId.element?.let {
                    // For a one-view list this replaces the first view's top link whenever the
                    // caller passed a non-null previousId.
                    constraints.connect(view.id, 3, it, 4, chainMargin ?: gap)
                }

                // the last view is pinned to the parent's bottom
                constraints.connect(view.id, 4, 0, 4, bottomMargin)
                constraints.setVerticalBias(view.id, 0f)
            }

            if (view !=  views.first() && view !=  views.last()) {
                // previousId was set on the previous pass, so it is never null here.
                constraints.connect(view.id, 3, previousId.element!!, 4, gap)
            }

            previousId.element = view.id
        }
    }
}
