/*
 * Draws a bar as two stacked child layouts: a track in startColor at full width, and a fill in
 * endColor whose width is a percentage of the parent, set through ConstraintSet. setProgress
 * applies a value at once and cancels any running animator, while applyAnimatedProgress is the
 * per-frame path that turns an animated fraction into a percentage. Both end in setProgressInner,
 * which clones the current constraints, changes only the fill's percent width and applies them
 * again.
 */
package app.layouts

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.util.AbstractDecoder
import app.callbacks2.setCornerRadiusAndColor

/**
 * Horizontal progress bar.
 * @property startColor Background color of the progress bar
 * @property endColor Filled color of the progress bar
 */
class HorizontalProgressBar(
    private val startColor: Int = Color.parseColor("#F1F2F6"),
    private val endColor: Int = Color.parseColor("#3CBB5F")
) : LineContainerLayout() {

    /**
     * The track is added before the fill, so the fill is drawn on top of it.
     */
    private val trackView = LineContainerLayout().also {
        it.setBackgroundColor(startColor)
        addView(it)
    }
    private val fillView = LineContainerLayout().also {
        it.setBackgroundColor(endColor)
        this.addView(it)
    }

    var animator: ValueAnimator? = null

    init {
        AbstractDecoder.constrainHorizontally(this, trackView, 0, 12)
        AbstractDecoder.constrainHorizontally(this, fillView, 0, 12)
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        // A match-constraint width lets the percent width decide the fill's size; it starts at 0%,
        // and bias 0 keeps it against the start edge as it grows.
        constraintSet.constrainWidth(fillView.id, 0)
        constraintSet.constrainPercentWidth(fillView.id, 0f)
        constraintSet.setHorizontalBias(fillView.id, 0f)
        constraintSet.applyTo(this)
    }

    /**
     * Cancels any running animation and applies the progress value (0-100).
     * @param value New progress percentage (0-100)
     */
    fun setProgress(value: Int) {
        // Cancelling first stops a running animation from overwriting this value on its next
        // frame.
        animator?.cancel()
        animator = null
        setProgressInner(value)
    }

    fun setRounded(value: Float) {
        this.trackView.setCornerRadiusAndColor(value, startColor)
        this.fillView.setCornerRadiusAndColor(value, endColor)
    }

    /**
     * Clamps the value to 0-100 and resizes the filled part accordingly.
     */
    private fun setProgressInner(value: Int) {
        var accepted = value
        when {
            accepted < 0 -> accepted = 0
            accepted > 100 -> accepted = 100
        }
        // Example: 37 gives a fraction of 0.37, while -5 clamps to 0 and 150 clamps to 100.
        val fraction = accepted / 100f
        // At 0% the fill is made invisible; any other value shows it again.
        if (fraction == 0f) {
            this.fillView.visibility = View.INVISIBLE
        } else {
            this.fillView.visibility = View.VISIBLE
        }
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.constrainPercentWidth(fillView.id, fraction)
        constraintSet.applyTo(this)
    }

    companion object {
        @JvmStatic
        fun applyAnimatedProgress(target: HorizontalProgressBar, animation: ValueAnimator) {
            // Only Float animated values are handled; any other type ends the frame with no
            // change. Example: 0.425 becomes 42 after toInt truncates it.
            val value = animation.animatedValue as? Float ?: return
            target.setProgressInner((value * 100).toInt())
            if (value == 1F) {
                target.setProgressInner(100)
            }
            target.invalidate()
        }
    }
}
