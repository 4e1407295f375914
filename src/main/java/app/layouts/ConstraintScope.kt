package app.layouts

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.util.AbstractDecoder

/**
 * One ConstraintSet edit of a layout, with the edits called on its child views (MiniPlayerView).
 * Every side is tied to the parent's.
 */
class ConstraintScope(val set: ConstraintSet) {

    /** Bottom to the parent's bottom, start and end to its sides with the given margins. */
    fun View.constrainAtBottomStartEnd(start: Int = 0, end: Int = 0) {
        set.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, start)
        set.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, end)
    }

    /** Each side given a margin is tied to the parent's side with it; a side given none is left as it is. */
    fun View.constrainHorizontally(start: Int? = null, end: Int? = null) {
        if (start != null) set.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, start)
        if (end != null) set.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, end)
    }

    /** Centred in the parent on both axes. */
    fun View.centerOnContainer() {
        set.centerHorizontally(id, ConstraintSet.PARENT_ID)
        set.centerVertically(id, ConstraintSet.PARENT_ID)
    }
}

/** Clones [layout]'s constraints, lets [block] edit them through a [ConstraintScope], and applies them back. */
fun applyConstraintScope(layout: ConstraintLayout?, block: ConstraintScope.() -> Unit) =
    AbstractDecoder.applyConstraints(layout) { ConstraintScope(it).block() }
