/*
 * Shows a loading indicator: an image view with a circle drawable as background, turned endlessly
 * by an ObjectAnimator on its rotation property at one full turn per second and constant speed.
 * The animator starts in init, is cancelled on detach and restarts on attach.
 */
package com.yandex.pay.core.widgets.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.puzzleenglish.main.R

/**
 * @suppress
 */
internal class BoxLoaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val animator: ObjectAnimator

    init {
        background = context.resources.getDrawable(R.drawable.ypay_ic_loading_circle, context.theme)

        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
            repeatCount = ObjectAnimator.INFINITE
            duration = 1000L
            interpolator = LinearInterpolator()
            start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The animator is already running from init on first attach, so the check skips a restart;
        // after a cancel it is not started and begins again from 0 degrees.
        if (!animator.isStarted) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }
}
