package app.layouts

import app.evsator.DefaultTimestamp
import app.evsator.ExperienceLevel
import app.evsator.LessonBookingStartData

/**
 * Callbacks chosen by kind, each capturing up to five values. Kind 5 (lesson booking, zzv 13)
 * receives the available times for the lesson template the filter request found: it records the
 * template id, difficulty and age group as the booking's start data, then hands the times on.
 * Kind 8 (zzv 15's per-course request) is DispatchLambda's kind 8: zzv 15 now creates that one.
 */
class LayoutCallbacks(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val kind: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (kind) {
            5 -> {
                val session = first as DefaultTimestamp
                session.startData = LessonBookingStartData(second as Int, third as Int, fourth as ExperienceLevel)
                (fifth as (Any?) -> Any?).invoke(p1)
            }
            else -> throw IllegalArgumentException("LayoutCallbacks kind $kind")
        }
    }
}
