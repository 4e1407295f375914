package app.layouts

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

// The constraint form VideoPlayerView uses: remake { view.connect { TOP to TOP of other } }.
// remake applies the new connections to the layout.

fun ConstraintLayout.remake(block: RemakeScope.() -> Unit) {
    val set = ConstraintSet()
    set.clone(this)
    RemakeScope(this, set).block()
    set.applyTo(this)
}

class RemakeScope(private val layout: ConstraintLayout, private val set: ConstraintSet) {
    fun View.connect(block: ConnectScope.() -> Unit) {
        ConnectScope(layout, set, id).block()
    }
}

class ConnectScope(private val layout: ConstraintLayout, private val set: ConstraintSet, private val viewId: Int) {
    val TOP = ConstraintSet.TOP
    val BOTTOM = ConstraintSet.BOTTOM
    val START = ConstraintSet.START
    val END = ConstraintSet.END

    /** Connects side first of the view to side second of [target]; the layout itself is the parent. */
    infix fun Pair<Int, Int>.of(target: View) {
        set.connect(viewId, first, if (target === layout) ConstraintSet.PARENT_ID else target.id, second)
    }
}
