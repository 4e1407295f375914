package app.layouts

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R
import app.callbacks2.AppTypography
import app.callbacks2.setCornerRadiusAndColor
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import constraints.applyConstraints

/**
 * View representing a single achievement. The background has rounded corners,
 * shows its status (locked/unlocked), and has a progress bar along its border.
 *
 * @property progress progress value (0-100) shown by the view
 */
class AchievementProgressView(val progress: Int) : LineContainerLayout() {

    // Stroke thickness in pixels
    private val strokeWidth = AppTypography.scaled(4).toFloat()

    // Colors for the progress arc, track, and border
    private val progressColor = Color.parseColor("#3CBB5F")
    private val trackColor = Color.parseColor("#EEEEEE")
    private val borderColor = Color.parseColor("#EEEEEE")


    private val arcPaint: Paint?
    private val arcBounds: RectF
    private var sweepAngle = 0f

    // Clamped progress value last applied to the background
    private var currentProgress = 0

    init {
        val achievementTextView: ImageView = CachedImageView(R.drawable.ic_achievement)

        // Only a progress of exactly 0 desaturates the icon. Any other value keeps its colors.
        if (progress == 0) {
            // Gray image
            val saturationMatrix = ColorMatrix()
            saturationMatrix.setSaturation(0f)
            achievementTextView.colorFilter = ColorMatrixColorFilter(saturationMatrix)
        }

        this.addView(achievementTextView)

        // The icon is pinned to all four parent edges, so it is centered in the view.
        applyConstraints(this) {
            topToTop(achievementTextView, PARENT_ID)
            startToStart(achievementTextView, PARENT_ID)
            bottomToBottom(achievementTextView, PARENT_ID)
            endToEnd(achievementTextView, PARENT_ID)
        }

        // Initialize the painter for the progress stroke
        arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@AchievementProgressView.strokeWidth
            strokeCap = Paint.Cap.ROUND
            color = progressColor
        }

        // Create the rectangle for the arc; it is updated whenever the size changes
        val half = strokeWidth / 2
        // Inset by half the stroke width on each side, so a stroke centered on these bounds stays
        // inside the view.
        arcBounds = RectF(half, half, width - half, height - half)
    }


    /**
     * Converts the percentage progress into a sweep angle and updates the background border.
     * @param newProgress New progress value, clamped to the range [0, 100]
     */
    private fun setProgress(newProgress: Int) {
        // Clamped in place, e.g. 150 becomes 100 and -5 becomes 0.
        currentProgress = newProgress

        if (currentProgress < 0) {
            currentProgress = 0
        } else if (currentProgress > 100) {
            currentProgress = 100
        }
        // Round the background and set its color
        this.setCornerRadiusAndColor(
            width.toFloat() / 2,
            Color.parseColor(if (currentProgress == 0) "#F8F8F8" else "#F2F6FB")
        )

        // At 0 and at 100 sweepAngle stays 0, and only the border color differs. An arc is drawn
        // only for 1..99, e.g. 25 gives 0.25 * 360 = 90 degrees.
        when (currentProgress) {
            0 -> {
                // Progress 0: gray border, no visible arc
                sweepAngle = 0f
                // If the background is not a GradientDrawable, the stroke is skipped without
                // error.
                val background = background as? GradientDrawable
                background?.setStroke(strokeWidth.toInt(), borderColor)
            }

            100 -> {
                // Progress 100: green border, full circle
                sweepAngle = 0f
                val background = background as? GradientDrawable
                background?.setStroke(strokeWidth.toInt(), progressColor)
            }

            else -> {
                // Progress 1..99: gray border + green arc
                sweepAngle = (currentProgress.toFloat() / 100f) * 360f
                val background = background as? GradientDrawable
                background?.setStroke(strokeWidth.toInt(), trackColor)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val half = strokeWidth / 2
        arcBounds.set(half, half, w - half, h - half)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Paint the green outer arc on top of the background
        arcPaint?.let {
            // Starts at -90 degrees (12 o'clock) and sweeps clockwise. It uses the sweepAngle from
            // the previous pass, so the very first draw shows no arc.
            canvas.drawArc(arcBounds, -90f, sweepAngle, false, it)
            // Recomputed on every draw because the corner radius depends on width, which is only
            // known after layout.
            setProgress(progress)
        }
    }
}
