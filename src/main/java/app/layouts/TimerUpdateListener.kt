/*
 * Drives a CircularTimerView from a ValueAnimator whose animated value is a Float from 0 to 1.
 * Each frame sets the ring's sweep and its remaining-time label and redraws it, and the final
 * value fires the ring's finished callback.
 */
package app.layouts

import android.animation.ValueAnimator
import app.billing.AppUtils
import app.billing.TimeFormat

class TimerUpdateListener(private val ring:CircularTimerView, private val durationSec:Int):
    ValueAnimator.AnimatorUpdateListener{
        /**
         * Values that are not Float are ignored.
         */
        override fun onAnimationUpdate(it: ValueAnimator){
            (it.animatedValue as? Float)?.let{ value->
                ring.sweepAngle = value * 360f-360f

                ring.labelView?.let{ label->
                    label.text=AppUtils.formatTime((1-value) * durationSec, TimeFormat.SEC)
                }

                // The end frame forces an empty ring and notifies the owner exactly when the value
                // equals 1f.
                if (value == 1f){
                    ring.sweepAngle=0f
                    ring.timerFinishedCallback?.invoke()
                }

                ring.invalidate()
            }
        }
    }
