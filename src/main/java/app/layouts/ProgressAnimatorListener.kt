/*
 * Handles each animation frame by mode. MODE_HORIZONTAL passes the frame to
 * HorizontalProgressBar.applyAnimatedProgress. Any other mode treats the target as a FlashButton
 * and redraws its stroke background from the button's animator value.
 */
package app.layouts

import android.animation.ValueAnimator
import app.callbacks2.AppTypography
import app.callbacks2.setStrokeBackground

/**
 * Unified progress animator listener.
 */
class ProgressAnimatorListener(
    private val target: LineContainerLayout,
    private val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            MODE_HORIZONTAL -> HorizontalProgressBar.applyAnimatedProgress(target as HorizontalProgressBar, animation)
            else -> {
                val btn = target as FlashButton

                // The value comes from the button's own animator, not from the animation passed
                // in, and only an Int is used; otherwise the frame is skipped.
                val value = btn.animator?.animatedValue as? Int ?: return

                val columnBorderWidth = AppTypography.getTextScale()
                val spacing = AppTypography.scaled(1)

                setStrokeBackground(
                    btn.back,
                    columnBorderWidth,
                    value,
                    spacing,
                    btn.grayColor
                )
            }
        }
    }

    companion object {
        const val MODE_HORIZONTAL = 0
    }
}
