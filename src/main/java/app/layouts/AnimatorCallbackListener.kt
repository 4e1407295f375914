package app.layouts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * flag 0 runs defaultVal, a () -> Unit, when the animation ends. The other flags were Material's
 * own animator listeners (library internals, built by no app code) and are left out.
 */
class AnimatorCallbackListener(
    private val flag: Int = 0,
    private val defaultVal: Any?
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when(flag){
            0 -> {
                super.onAnimationEnd(animation)
                // A null defaultVal is allowed for flag 0 and simply skips the callback.
                val callback = if (defaultVal != null) defaultVal as ((() -> Unit)) else null
                callback?.invoke()
            }
        }
    }

    /**
     * Every flag keeps the default at start.
     */
    override fun onAnimationStart(animation: Animator) {
        when(flag) {
            else -> super.onAnimationStart(animation)
        }
    }
}
