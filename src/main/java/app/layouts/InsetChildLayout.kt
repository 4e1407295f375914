/*
 * A full-width, wrap-height constraint layout that stacks children vertically in the order they
 * are added. Each child is pinned to both sides and placed below the child added before it.
 */
package app.layouts

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintSet
import constraints.applyConstraints
import constraints.constrainStartAndEnd
import constraints.constrainTopAndBottomMargins

@SuppressLint("ViewConstructor")
class InsetChildLayout : LineContainerLayout {

    private val viewIds = ArrayList<Int>()

    /**
     * Null until the first child is added; it decides whether a new child is anchored to the
     * parent's top or to the previous child's bottom.
     */
    private var lastViewId: Int? = null

    constructor() : super(MATCH_PARENT, height = WRAP_CONTENT)

    // Stacks each added view below the previously added one
    fun addInsetView(child: View?, inset: Insets) {
        if (child != null) {
            addView(child)
            child.id?.let {
                viewIds.add(it)
            }
            constrainStartAndEnd(child, 0, 0)
            // inset.top is also the gap used in the connect below.
            constrainTopAndBottomMargins(child, inset.top, inset.bottom)
            // With inset.top 8, the first child sits 8 below the parent's top and the second sits
            // 8 below the first child's bottom.
            applyConstraints {
                val previousId = lastViewId
                if (previousId == null) {
                    connect(child.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, inset.top)
                } else {
                    connect(child.id, ConstraintSet.TOP, previousId, ConstraintSet.BOTTOM, inset.top)
                }

            }
            lastViewId = child.id
        }
    }

}
