/*
 * Animates a view's layout height from a start value to a target value by rewriting its height on
 * each frame and asking for a new layout.
 */
package io.jaldafen.android.core.util.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class HeightAnimation(
    private val view: View,
    private val startHeight: Int,
    private val targetHeight: Int
) : Animation() {
    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
    }

    /**
     * Returning true tells the animation framework that this animation changes the view's bounds.
     */
    override fun willChangeBounds(): Boolean {
        return true
    }

    public override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // The height moves linearly, so start 100, target 300 and time 0.25 give 100 + (200 *
        // 0.25) = 150, with any fraction cut off by toInt.
        val currentHeight = startHeight + ((targetHeight - startHeight) * interpolatedTime).toInt()
        view.layoutParams.height = currentHeight
        view.requestLayout()
    }
}
