/*
 * Draws a countdown ring with a time label. startCountdown sets the label and runs a linear
 * ValueAnimator from the elapsed fraction of time up to 1, reporting each frame to a
 * TimerUpdateListener. onDraw strokes an arc of sweepAngle degrees, but only once arcBounds and
 * arcPaint are both set.
 */
package app.layouts

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.animation.LinearInterpolator
import app.callbacks2.FontWeight
import app.billing.AppUtils
import app.billing.TimeFormat
import constraints.constrainTopAndBottom

class CircularTimerView(
    size: Int, textSize: Int, start: Context?, finish: Int
) : LineContainerLayout(size, textSize, start, finish) {

    var arcBounds: RectF? = null
    var arcPaint: Paint? = null
    var labelView: StyledTextView? = null
    var lblTextSize: Float = 0f
    /** Set by the duel screen (32); nothing in the tree reads it, so its use can't be read here. */
    var baseTextSize: Float = 0f

    /** A timer of the given size; the context is the current activity. */
    constructor(width: Int, height: Int) : this(width, height, null, 0)

    /**
     * The JVM name differs because the lblTextSize property already generates a setLblTextSize
     * setter. The value only takes effect if stored before the first startCountdown creates the
     * label.
     */
    @JvmName("applyLblTextSize")
    fun setLblTextSize(size: Float) {
        lblTextSize = size
    }

    var animator: ValueAnimator? = null
    var sweepAngle = 0f

    var timerFinishedCallback: (() -> Unit)? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val arcBoundsLocal = arcBounds ?: return
        val paint = arcPaint ?: return
        // -90 degrees starts the arc at twelve o'clock, a positive sweep runs clockwise, and
        // useCenter false draws no lines to the centre.
        canvas.drawArc(arcBoundsLocal, -90f, sweepAngle, false, paint)
    }

    fun startCountdown(seconds: Int, totalSeconds: Int) {
        // Ensure label exists
        if (labelView == null) {
            val tv = StyledTextView(null, FontWeight.MEDIUM, null, 5)
            tv.setTextSize(lblTextSize)
            labelView = tv
            tv.setTextColor(Color.parseColor("#111111"))
            addView(tv)
            constrainTopAndBottom(tv);
        }

        labelView?.text = AppUtils.formatTime(seconds.toFloat(), TimeFormat.SEC)

        // Reset and animate the arc over the remaining seconds
        animator?.cancel()
        animator = null

        // Dividing by a Float keeps the fraction. For example, 30 of 60 seconds left gives 1 - 0.5
        // = 0.5, and the animation then lasts 30000 ms.
        val animFrom = 1 - seconds/totalSeconds.toFloat();
        animator = ValueAnimator.ofFloat(animFrom, 1f).apply {
            interpolator = LinearInterpolator()
            duration = seconds * 1000L
            addUpdateListener(TimerUpdateListener(
                this@CircularTimerView, totalSeconds))
        }
        animator?.start()
    }

    fun cancelAnimator() {
        animator?.cancel()
        animator = null
    }
}
