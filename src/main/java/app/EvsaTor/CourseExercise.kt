package app.evsator

import app.billing.AppUtils
import app.ui.util.AbstractDecoder as AppState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class CourseExercise(
    @SerialName("id") val exerciseId: Int = 0,
    @SerialName("title") val title: String = "",
    @SerialName("slug") val slug: String = "",
    @SerialName("position") val position: Int? = null,
    @SerialName("optional") val isOptional: Boolean = false,
    @SerialName("bonus") val isBonus: Boolean = false,
    @SerialName("hidden") val isHidden: Boolean = false,
    @SerialName("description") val description: String? = null,
    @SerialName("locked") val isLocked: Boolean = false,
    @SerialName("min_assistance_queries") val minAttempts: Int = 0,
    @SerialName("state") val stateCode: Int = 0,
    @SerialName("is_enabled") var isEnabled: Boolean = true,
    @SerialName("user_lesson") @Serializable(with = LessonWithMentorSerializer::class) var assignment: LessonBookingRecord? = null,
    @SerialName("deactivation_limit") var limit: Int? = null,
    @SerialName("activation_threshold") var threshold: Int? = null
) {
    /**
     * Whether this exercise can be used: always while the subscription is
     * active or [isAtThreshold] holds, otherwise only for state 0 or 1.
     */
    fun hasValidState(): Boolean {
        val isPlanPaused = !AppState.getConfig().userInfo.isPremium()
        // A paused plan blocks every state except 0 and 1, unless the exercise sits exactly at its
        // activation threshold.
        if (isPlanPaused && !isAtThreshold()) {
            if (stateCode != 0 && stateCode != 1) {
                return false
            }
        }
        return true
    }

    /**
     * Whether the subscription has nothing remaining and [stateCode]
     * equals [threshold].
     */
    fun isAtThreshold(): Boolean {
        // Any remaining balance rules the threshold out whatever the state, and a null threshold
        // never matches.
        if (AppState.getConfig().userInfo.paidLessonsBalance > 0) {
            return false
        }
        val t = threshold ?: return false
        return stateCode == t
    }

    /**
     * Derives attendance status for this exercise.
     * A completed booking, or an assigned one with [LessonBookingRecord.attendedAt]
     * set, counts as FINISHED; an assigned one without it as REGISTERED.
     */
    fun computeStatus(): ExerciseStatus {
        val booking = assignment
        val status = booking?.status
        val isCompleted = status == "completed"
        // A completed booking wins over every other check, so it counts as finished even without
        // attendedAt.
        if (isCompleted) {
            return ExerciseStatus.FINISHED
        }
        val isAssignedWithAttendance = status == "assigned" && booking?.studentComeConfirmation != null
        if (isAssignedWithAttendance) {
            return ExerciseStatus.FINISHED
        }
        if (status == "assigned") {
            return ExerciseStatus.REGISTERED
        }
        // Both canceled and missed map to CANCELLED; no booking, or any other status, leaves the
        // exercise AVAILABLE.
        val isCancelled = status == "canceled" || status == "missed"
        if (isCancelled) {
            return ExerciseStatus.CANCELLED
        }
        return ExerciseStatus.AVAILABLE
    }

    /**
     * Formatted timestamp of the booking.
     * Returns null if no booking exists or timestamp is absent.
     */
    val displayName: String?
        get() {
            val booking = assignment ?: return null
            val timestamp = booking.date ?: return null
            return AppUtils.formatTimestamp(timestamp)
        }
}
