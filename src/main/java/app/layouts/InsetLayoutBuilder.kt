/*
 * Builds a column of child views. Each call to add creates an inner layout on first use and puts
 * the child in it: a plain content layout, or one inside a scroll container when useScroll is set.
 * It then applies the optional constraint lambda to that inner layout. useScroll is read on every
 * call, so switching it after the first add leaves both inner layouts in layout.
 */
package app.layouts

import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintSet
import constraints.applyConstraints
import constraints.constrainHorizontally
import constraints.constrainTopAndBottomMargins

// Stacks inset views in one column, inside a scroll container when useScroll is set
// (the inset-view half of MediaSourceFactoryHolder, under the name its callers use)
class InsetLayoutBuilder {
    val layout = InsetChildLayout()
    private var scrollView: ScrollContainer? = null
    var contentLayout: InsetChildLayout? = null
    var scrollContentLayout: InsetChildLayout? = null
    var bottomLayout: InsetChildLayout? = null
    var useScroll: Boolean = false

    fun add(
        childView: View?,
        inset: Insets = Insets(),
        constrainFunction: (ConstraintSet.() -> Unit)? = null
    ) {
        // A null child is ignored, and nothing is created or constrained.
        if (childView != null) {
            if (useScroll) {
                // The scroll container is made only once. It is pinned to the top and bottom
                // margins and given horizontal margins 0 and 12, and its bottom is joined to the
                // parent's bottom.
                if (scrollView == null) {
                    scrollView = ScrollContainer(WRAP_CONTENT).apply { tag = "TAG_SCROLL_VIEW" }
                    scrollContentLayout = InsetChildLayout().apply {
                        scrollView?.addView(this)
                    }
                    layout.addView(scrollView)
                    layout.constrainTopAndBottomMargins(scrollView!!, 0, 0)
                    layout.constrainHorizontally(scrollView!!, 0, 12)
                    layout.applyConstraints {
                        connect(scrollView!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    }
                }
                scrollContentLayout?.addInsetView(childView, inset)
            } else {
                if (contentLayout == null) {
                    contentLayout = InsetChildLayout().also { layout.addView(it) }
                }
                contentLayout?.addInsetView(childView, inset)
            }
            // The constraints go to the inner layout that just received the child.
            val target = if (useScroll) scrollContentLayout!! else contentLayout ?: layout
            // Cloning first keeps the constraints target already has, so constrainFunction only
            // adds to them; a null function reapplies them unchanged.
            ConstraintSet().apply {
                clone(target)
                constrainFunction?.invoke(this)
                applyTo(target)
            }
        }
    }
}
