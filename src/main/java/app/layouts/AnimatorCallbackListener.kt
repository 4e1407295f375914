package app.layouts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.behavior.HideViewOnScrollBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior
import drawable.AnimatedIconDrawable
import motion.ViewOffsetAnimator
import transition.TransitionController

/**
 * flag decides what defaultVal is cast to. A mismatched type throws when the animation ends. Flags
 * outside 0 to 7 expect a SideSheetBehavior.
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

            1 -> {
                (defaultVal as com.google.android.material.textfield.zzk).apply{
                    zzp()
                    zzr.start()
                }
            }

            2 -> (defaultVal as ExpandableTransformationBehavior).zzb_2 = null
            3 -> (defaultVal as HideBottomViewOnScrollBehavior).zzk = null
            4 -> (defaultVal as HideViewOnScrollBehavior).zzk = null
            5 -> (defaultVal as ViewOffsetAnimator).apply {
                // Returns the target to zero offset and zero progress.
                targetView.translationY = 0f
                applyProgress(0f)
            }
            6 -> (defaultVal as TransitionController).apply {
                onTransitionEnd()
                // Removes itself, so it fires once per registration.
                animation.removeListener(this@AnimatorCallbackListener)
            }

            7 -> (defaultVal as AnimatedIconDrawable).apply {
                // Iterates over a copy so callbacks may change during the loop.
                val animationListeners = ArrayList(this.animationCallbacks)
                val n = animationListeners.size
                for (i in 0 until n) {
                    val animationListener = animationListeners[i] as com.google.android.material.checkbox.zza
                    val checkBoxTint =
                        animationListener.zzb.zzak
                    // A null tint keeps the current tint.
                    if (checkBoxTint != null) {
                        this.setTintList(checkBoxTint)
                    }
                }
            }

            else -> (defaultVal as SideSheetBehavior<*>).apply {
                setStateInternal(5)
                // The reference or its referent may be gone. requestLayout only runs while the
                // view is still held.
                if (zzp != null && zzp!!.get() != null) {
                    (zzp!!.get() as View).requestLayout()
                }

            }
        }
    }

    /**
     * Only flag 7 acts at start. All other flags keep the default.
     */
    override fun onAnimationStart(animation: Animator) {
        when(flag) {
            7 -> (defaultVal as AnimatedIconDrawable).apply {
                val animationListeners = ArrayList(this.animationCallbacks)
                val n = animationListeners.size
                for (i in 0 until n) {
                    val animationListener = animationListeners[i] as com.google.android.material.checkbox.zza
                    val checkBox = animationListener.zzb
                    val checkboxTint = checkBox.zzak
                    if (checkboxTint != null) {
                        // Uses the color for the zzao state, falling back to the default color.
                        this.setTint(checkboxTint.getColorForState(checkBox.zzao, checkboxTint.defaultColor))
                    }
                }
            }

            else -> super.onAnimationStart(animation)
        }
    }
}
