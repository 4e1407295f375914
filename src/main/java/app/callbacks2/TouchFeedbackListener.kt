package app.callbacks2

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Press feedback in three steps: [onTouchDown] when the finger goes down, [onTouchMove] while it
 * moves, and [onTouchUp] when it is lifted. A cancelled touch gets [onTouchDown] again, which
 * restores the resting look without counting as a tap.
 */
abstract class TouchFeedbackListener : View.OnTouchListener {
    abstract fun onTouchDown()
    abstract fun onTouchMove(event: MotionEvent)
    abstract fun onTouchUp()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onTouchDown()
            MotionEvent.ACTION_MOVE -> onTouchMove(event)
            MotionEvent.ACTION_UP -> onTouchUp()
            MotionEvent.ACTION_CANCEL -> onTouchDown()
        }
        return true
    }
}
