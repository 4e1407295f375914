package app.callbacks2

import android.view.View

import androidx.constraintlayout.widget.zzq
import app.collections.ListUtils2
import kotlin.jvm.internal.Ref

// Sides: 3 top, 4 bottom; id 0 is the parent
class TopAlignConstraintLambda(val views: List<View>, val topAnchorId: Int?, val topMargin: Int, val previousId: Ref.ObjectRef<Int?>, val chainMargin: Int?, val gap: Int, val bottomMargin: Int) :
    (zzq) -> Unit {
    /**
     * Stacks views vertically; previousId carries the id of the view above.
     */
    override fun invoke(constraints: zzq) {
        views.forEach { view ->
            if (view ==  ListUtils2.first(views)) {
                topAnchorId?.let {
                    constraints.zzl(view.id, 3, it, 4, topMargin)
                } ?: constraints.zzl(view.id, 3, 0, 3, topMargin)
            }

            // A single view is both first and last, so both branches apply to it.
            if (view ==  ListUtils2.last(views)) {
                previousId.element?.let {
                    // chainMargin, when given, replaces gap for the last view only.
                    constraints.zzl(view.id, 3, it, 4, chainMargin ?: gap)
                }

                // the last view is pinned to the parent's bottom
                constraints.zzl(view.id, 4, 0, 4, bottomMargin)
                constraints.zzac( 0f, view.id)
            }

            if (view !=  ListUtils2.first(views) && view !=  ListUtils2.last(views)) {
                // Relies on the previous iteration having set previousId at the end of the loop.
                constraints.zzl(view.id, 3, previousId.element!!, 4, gap)
            }

            previousId.element = view.id
        }
    }
}
