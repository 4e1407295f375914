package helpers

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Lays views that are already children of [container] out in a grid under [topViewId]: two views a row
 * (a pick: the words start screen shows its four stats rows as two rows of two), the first row [topMargin]
 * below that view and each next row [topMargin] below the row before, the two columns [columnSpacing]
 * apart and [startMargin] / [endMargin] from the container's sides.
 */
fun List<View>.gridLayout(
    container: ConstraintLayout,
    topViewId: Int,
    topMargin: Int,
    columnSpacing: Int,
    startMargin: Int,
    endMargin: Int
) {
    if (isEmpty()) return
    val set = ConstraintSet()
    set.clone(container)
    forEachIndexed { index, view ->
        val above = if (index < 2) topViewId else this[index - 2].id
        set.connect(view.id, ConstraintSet.TOP, above, ConstraintSet.BOTTOM, topMargin)
        set.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
        if (index % 2 == 0) {
            set.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, startMargin)
            if (index + 1 < size) {
                set.connect(view.id, ConstraintSet.END, this[index + 1].id, ConstraintSet.START, columnSpacing / 2)
            } else {
                set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, endMargin)
            }
        } else {
            set.connect(view.id, ConstraintSet.START, this[index - 1].id, ConstraintSet.END, columnSpacing / 2)
            set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, endMargin)
        }
    }
    set.applyTo(container)
}

/**
 * Places [child] (already added to [parent]) across the parent's width and ties its bottom to the
 * parent's bottom, so a wrap-content parent (the content of a scroll container) takes the child's height.
 */
fun applyBottomProvider(parent: ConstraintLayout, child: View) {
    val set = ConstraintSet()
    set.clone(parent)
    set.connect(child.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
    set.connect(child.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
    set.connect(child.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    set.connect(child.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
    set.applyTo(parent)
}
