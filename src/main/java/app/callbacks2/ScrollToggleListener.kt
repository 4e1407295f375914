/*
 * Hides targetView above the container when the list scrolls down and brings it back when the list
 * scrolls up, animating the constraint change. isExpanded is shared with the caller and guards
 * each direction, so only the first scroll event after a state change acts. onToggle hears the new
 * state before the layout moves.
 */
package app.callbacks2

import android.view.View

import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.layouts.LineContainerLayout
import kotlin.jvm.internal.Ref
import android.transition.TransitionManager

class ScrollToggleListener(val container: LineContainerLayout, val isExpanded: Ref.BooleanRef, val onToggle: ((Boolean) -> Unit)?, val targetView: View) : RecyclerView.OnScrollListener() {
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val contentHeight = view.computeVerticalScrollRange()

        // Nothing happens unless the list's content is taller than the container, so short lists
        // never hide the view.
        if (contentHeight > container.height) {
            if (dy > 0 && isExpanded.element) {
                // Scrolling down → collapse
                isExpanded.element = false
                onToggle?.invoke(false)
                val constraints = ConstraintSet()
                constraints.clone(container)
                // The delayed transition must begin before applyTo applies the new constraints, or the
                // change is not animated.
                TransitionManager.beginDelayedTransition(container, null)
                constraints.clear(targetView.id, 3)
                // Tying the bottom to the parent's top puts the view just above the container's
                // top edge.
                constraints.connect(targetView.id, 4, 0, 3)
                constraints.applyTo(container)
            } else if (dy < 0 && !isExpanded.element) {
                // Scrolling up → expand
                isExpanded.element = true
                onToggle?.invoke(true)
                val constraints = ConstraintSet()
                constraints.clone(container)
                TransitionManager.beginDelayedTransition(container, null)
                constraints.clear(targetView.id, 4)
                constraints.connect(targetView.id, 3, 0, 3)
                constraints.applyTo(container)
            }
        }
    }
}
