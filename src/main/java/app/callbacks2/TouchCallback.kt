package app.callbacks2

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Touch listener in three steps: [onPress] when the finger goes down, [onActivate] when it is lifted,
 * and [onRelease] after that or when the touch is cancelled.
 */
abstract class TouchCallback : View.OnTouchListener {
    abstract fun onActivate()
    abstract fun onPress(event: MotionEvent)
    abstract fun onRelease()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onPress(event)
            MotionEvent.ACTION_UP -> {
                onActivate()
                onRelease()
            }
            MotionEvent.ACTION_CANCEL -> onRelease()
        }
        return true
    }
}
