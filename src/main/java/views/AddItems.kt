package views

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Stacks views that are already children of [parent] from top to bottom: the first one
 * [topMargin] below [anchorId] (the parent's top when null), each next one [spacing] below the one
 * before, and the last one [bottomMargin] above the parent's bottom. With [sideMargin], each view
 * also spans the parent's width within that margin; otherwise the horizontal constraints are left
 * to the caller.
 */
fun List<View>.addItemsWithDefaults(
    parent: ConstraintLayout,
    anchorId: Int? = null,
    topMargin: Int = 0,
    bottomMargin: Int = 0,
    spacing: Int = 0,
    sideMargin: Int? = null
) {
    if (isEmpty()) return
    val set = ConstraintSet()
    set.clone(parent)
    forEachIndexed { index, view ->
        if (index == 0) {
            if (anchorId != null) {
                set.connect(view.id, ConstraintSet.TOP, anchorId, ConstraintSet.BOTTOM, topMargin)
            } else {
                set.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, topMargin)
            }
        } else {
            set.connect(view.id, ConstraintSet.TOP, this[index - 1].id, ConstraintSet.BOTTOM, spacing)
        }
        if (sideMargin != null) {
            set.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, sideMargin)
            set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, sideMargin)
            set.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
        }
    }
    set.connect(last().id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, bottomMargin)
    set.applyTo(parent)
}

@JvmName("addItemsWithDefaultsOf")
fun addItemsWithDefaults(
    views: List<View>,
    parent: ConstraintLayout,
    anchorId: Int? = null,
    topMargin: Int = 0,
    bottomMargin: Int = 0,
    spacing: Int = 0,
    sideMargin: Int? = null
) = views.addItemsWithDefaults(parent, anchorId, topMargin, bottomMargin, spacing, sideMargin)

/**
 * The same stacking, with the side margins given apart: each view spans the parent's width,
 * [startMargin] from its start and [endMargin] from its end.
 */
fun List<View>.addItemsWithDefaults(
    container: ConstraintLayout,
    topViewId: Int? = null,
    topMargin: Int = 0,
    bottomMargin: Int = 0,
    spacing: Int = 0,
    startMargin: Int,
    endMargin: Int
) {
    addItemsWithDefaults(container, topViewId, topMargin, bottomMargin, spacing)
    if (isEmpty()) return
    val set = ConstraintSet()
    set.clone(container)
    forEach { view ->
        set.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, startMargin)
        set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, endMargin)
        set.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
    }
    set.applyTo(container)
}

/** Stacks the views in [parent], [verticalSpacing] apart (addItemsWithDefaults). */
fun List<View>.chainVertically(parent: ConstraintLayout, verticalSpacing: Int) =
    addItemsWithDefaults(parent, spacing = verticalSpacing)
