/*
 * Applies each frame of a ValueAnimator to one target, and kind picks both the target's expected
 * type and what the frame changes. The target is cast on every frame, so a target whose type does
 * not match its kind throws ClassCastException on the first update.
 */
package app.callbacks2

import android.animation.ValueAnimator
import android.view.View

import com.airbnb.lottie.zzx
import com.google.android.material.textfield.zzk
import effects.AnimatedRegionView
import widgets.RotatingView

// One update listener shared by several targets; kind selects how the target is updated
class AnimationUpdateDispatcher(
    val kind: Int,
    val target: Any
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            // Kinds 0, 2 and 3 cast animatedValue straight to Float, so the animator must produce
            // Float values or these branches throw.
            0 -> {
                (target as View)
                    .alpha = animation.animatedValue as Float
            }
            1 -> {
                (target as zzx).apply {
                    // Kind 1 ignores the animated value; a null zzbh counts as AUTOMATIC, so only
                    // an ENABLED zzbh takes the invalidateSelf branch.
                    val renderMode = zzbh ?: com.airbnb.lottie.zza.AUTOMATIC
                    val backwards = renderMode == com.airbnb.lottie.zza.ENABLED
                    if (backwards) {
                        invalidateSelf()
                    } else {
                        zzak?.let { it.zzr(zzb.zza()) }
                    }
                }
            }
            2 -> {
                (target as zzk).apply {
                    val alpha = animation.animatedValue as Float
                    zzd.alpha = alpha
                }
            }
            3 -> {
                (target as AnimatedRegionView).apply {
                    animationValue = animation.animatedValue as Float
                    invalidate(invalidRegion)
                }
            }
            else -> {
                (target as RotatingView).apply {
                    (animation.animatedValue as? Float)?.let {
                        // The fraction maps onto a full turn: 0.25 gives 90 degrees, and exactly
                        // 1.0 would give 360, which is set back to 0. Any kind above 3, or below
                        // 0, lands in this branch.
                        rotationDegrees = (it * 360f)
                        if (it == 1.0f) {
                            rotationDegrees = 0.0f
                        }

                        invalidate()
                    }
                }
            }
        }
    }
}
