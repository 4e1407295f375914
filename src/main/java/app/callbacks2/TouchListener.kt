package app.callbacks2

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Touch listener in three steps: [onPress] when the finger goes down, [onRelease] when it is
 * lifted, and [onReset] when the touch is cancelled.
 */
abstract class TouchListener : View.OnTouchListener {
    abstract fun onPress(motionEvent: MotionEvent)
    abstract fun onRelease()
    abstract fun onReset()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onPress(event)
            MotionEvent.ACTION_UP -> onRelease()
            MotionEvent.ACTION_CANCEL -> onReset()
        }
        return true
    }
}
