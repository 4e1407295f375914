/*
 * Lays views out as a two-column grid in a ConstraintSet. Even-indexed views fill the left column
 * up to the anchor view, odd-indexed ones fill the right column after it, and each pair hangs
 * below the pair before it. previousId starts from whatever id the caller put in it and keeps the
 * last row's id afterwards.
 */
package app.callbacks2

import android.view.View

import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.SpacerView2
import app.ui.util.AbstractDecoder
import kotlin.jvm.internal.Ref

// Sides: 3 top, 4 bottom, 6 start, 7 end; id 0 is the parent
class ChainConstraintLambda(val views: List<View>, val firstMargin: Int, val anchorView: SpacerView2, val anchorMargin: Int, val endMargin: Int, val previousId: Ref.ObjectRef<Int?>, val topMargin: Int) :
    (ConstraintSet) -> Unit {
    override fun invoke(constraints: ConstraintSet) {
        views.forEachIndexed { index, view ->
            constraints.constrainWidth(view.id, 0)

            // Even items go left of the anchor view, odd items right of it
            if (index % 2 == 0) {
                constraints.connect(view.id, 6, 0, 6, firstMargin)

                constraints.connect(view.id, 7, anchorView.id, 6, anchorMargin)
            } else {
                constraints.connect(view.id, 6, anchorView.id, 7, anchorMargin)

                constraints.connect(view.id, 7, 0, 7, endMargin)
            }

            // With no previous row, the top goes to the parent's top; otherwise it goes to the
            // bottom of the last odd view. So views 0 and 1 share the first row, and views 2 and 3
            // sit under view 1.
            constraints.connect(view.id, 3, previousId.element ?: 0, previousId.element?.let { 4 } ?: 3, topMargin)

            if (index == AbstractDecoder.lastIndex(views)) {
                constraints.setVerticalBias(view.id, 0f)
            }

            if (index % 2 != 0) {
                previousId.element = view.id
            }
        }
    }
}
