package app.actions

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the enclosing list from taking over a touch that starts in a nested list, so the nested
 * list can scroll sideways.
 */
class TouchInterceptor : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            rv.parent?.requestDisallowInterceptTouchEvent(true)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
