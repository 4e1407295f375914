/*
 * Changes the label colour of a FlashButton at one end of an animation, with the case picked by
 * animCallbackType. Type 0 sets the label to the button's blueColor when the animation ends. Any
 * other type sets the label colour to -1 when the animation starts. Cancel and repeat leave the
 * label unchanged.
 */
package app.layouts

import android.animation.Animator

class ColorAnimationListener(
    private val navBarItem: FlashButton,
    private val animCallbackType: Int
) : Animator.AnimatorListener {
    private fun notifyStart(animation: Animator) {}

    private fun notifyEnd(animation: Animator) {}

    private fun notifyCancel(animation: Animator) {}

    private fun notifyRepeat(animation: Animator) {}

    private fun notifyUpdate(animation: Animator) {}

    private fun notifyPause(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        when (animCallbackType) {
            0 -> {}
            else -> navBarItem.lbl.setTextColor(-1)
        }
    }

    /**
     * A cancelled Animator also calls onAnimationEnd, so a type-0 animation that is stopped early
     * still restores blueColor.
     */
    override fun onAnimationEnd(animation: Animator) {
        when (animCallbackType) {
            0 -> navBarItem.lbl.setTextColor(navBarItem.blueColor)
            else -> {}
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        @Suppress("UNUSED_EXPRESSION") when (animCallbackType) {
            0 -> animCallbackType
            else -> animCallbackType
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        @Suppress("UNUSED_EXPRESSION") when (animCallbackType) {
            0 -> animCallbackType
            else -> animCallbackType
        }
    }
}
