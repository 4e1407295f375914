/*
 * Models one course exercise read from JSON and works out whether it can be opened and what
 * attendance status it shows. Objects come from the primary constructor's defaults or from the
 * secondary constructor, whose seen mask keeps each passed value or falls back to its default.
 * writeSelf writes the same fifteen elements back in index order and skips defaults. hasValidState
 * and isAtThreshold read AppState.getConfig().userInfo on every call, so their answers follow the
 * user's plan while the object stays unchanged. computeStatus and displayName look only at the
 * booking held in assignment.
 */
package app.evsator

import app.billing.AppUtils
import app.ui.util.AbstractDecoder as AppState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

/**
 * The defaults here are the values that the secondary constructor fills in and that writeSelf
 * treats as absent: 0, empty string, null, false, and true for isEnabled. Changing one of them
 * means changing it in all three places.
 */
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
     * The form the hand-written serializers build it in (PlanLessonSerializer, PlanCourseLessonTasks):
     * [seen] has bit i set when element i was read; an element not read keeps its default.
     */
    constructor(
        seen: Int, exerciseId: Int, title: String?, slug: String?, position: Int?, isOptional: Boolean,
        isBonus: Boolean, isHidden: Boolean, description: String?, isLocked: Boolean, minAttempts: Int,
        stateCode: Int, isEnabled: Boolean, assignment: LessonBookingRecord?, limit: Int?, threshold: Int?
    ) : this(
        if (seen and 0x1 != 0) exerciseId else 0,
        if (seen and 0x2 != 0 && title != null) title else "",
        if (seen and 0x4 != 0 && slug != null) slug else "",
        if (seen and 0x8 != 0) position else null,
        if (seen and 0x10 != 0) isOptional else false,
        if (seen and 0x20 != 0) isBonus else false,
        if (seen and 0x40 != 0) isHidden else false,
        if (seen and 0x80 != 0) description else null,
        if (seen and 0x100 != 0) isLocked else false,
        if (seen and 0x200 != 0) minAttempts else 0,
        if (seen and 0x400 != 0) stateCode else 0,
        if (seen and 0x800 != 0) isEnabled else true,
        if (seen and 0x1000 != 0) assignment else null,
        if (seen and 0x2000 != 0) limit else null,
        if (seen and 0x4000 != 0) threshold else null
    )

    companion object {
        /** Writes elements 0-14 (the base fields), each only when it differs from its default or the format asks for defaults. */
        @JvmStatic
        fun writeSelf(self: CourseExercise, output: kotlinx.serialization.encoding.CompositeEncoder, serialDesc: kotlinx.serialization.descriptors.SerialDescriptor) {
            // Each test pairs index i with the same default, so exerciseId 0 is skipped unless
            // defaults are requested, while exerciseId 7 is always written.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.exerciseId != 0) output.encodeIntElement(serialDesc, 0, self.exerciseId)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.title != "") output.encodeStringElement(serialDesc, 1, self.title)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.slug != "") output.encodeStringElement(serialDesc, 2, self.slug)
            // Nullable elements go through encodeNullableSerializableElement, so a null that is
            // still written because defaults are requested comes out as an explicit null.
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.position != null) output.encodeNullableSerializableElement(serialDesc, 3, Int.serializer(), self.position)
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.isOptional) output.encodeBooleanElement(serialDesc, 4, self.isOptional)
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.isBonus) output.encodeBooleanElement(serialDesc, 5, self.isBonus)
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.isHidden) output.encodeBooleanElement(serialDesc, 6, self.isHidden)
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.description != null) output.encodeNullableSerializableElement(serialDesc, 7, String.serializer(), self.description)
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.isLocked) output.encodeBooleanElement(serialDesc, 8, self.isLocked)
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.minAttempts != 0) output.encodeIntElement(serialDesc, 9, self.minAttempts)
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.stateCode != 0) output.encodeIntElement(serialDesc, 10, self.stateCode)
            // isEnabled defaults to true, so the test is inverted: false is always written, and
            // true only when defaults are requested.
            if (output.shouldEncodeElementDefault(serialDesc, 11) || !self.isEnabled) output.encodeBooleanElement(serialDesc, 11, self.isEnabled)
            // Uses LessonWithMentorSerializer, the same serializer named on the assignment
            // property.
            if (output.shouldEncodeElementDefault(serialDesc, 12) || self.assignment != null) output.encodeNullableSerializableElement(serialDesc, 12, LessonWithMentorSerializer, self.assignment)
            if (output.shouldEncodeElementDefault(serialDesc, 13) || self.limit != null) output.encodeNullableSerializableElement(serialDesc, 13, Int.serializer(), self.limit)
            if (output.shouldEncodeElementDefault(serialDesc, 14) || self.threshold != null) output.encodeNullableSerializableElement(serialDesc, 14, Int.serializer(), self.threshold)
        }
    }

    /**
     * Whether this exercise can be used: always while the subscription is
     * active or [isAtThreshold] holds, otherwise only for state 0 or 1.
     */
    /** A bonus exercise opens whatever the subscription; any other only while [hasValidState] holds (otherwise the plan shows its shop). */
    val isBonusOrAvailable: Boolean get() = isBonus || hasValidState()

    /**
     * Example: a non-premium user with paidLessonsBalance 0 and threshold 3 gets true at stateCode
     * 3 through isAtThreshold. With threshold null, stateCode 2 gives false and stateCode 1 gives
     * true.
     */
    fun hasValidState(): Boolean {
        val isPlanPaused = !AppState.getConfig().userInfo.isPremium()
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
        // A positive balance decides first, so balance 2 returns false even when stateCode equals
        // threshold. A zero or negative balance goes on to the threshold test.
        if (AppState.getConfig().userInfo.paidLessonsBalance > 0) {
            return false
        }
        // A null threshold never matches.
        val t = threshold ?: return false
        return stateCode == t
    }

    /**
     * Derives attendance status for this exercise.
     * A completed booking, or an assigned one with [LessonBookingRecord.attendedAt]
     * set, counts as FINISHED; an assigned one without it as REGISTERED.
     */
    fun computeStatus(): ExerciseStatus {
        // Copied into a local once, so every check below looks at the same booking even though
        // assignment is a var.
        val booking = assignment
        val status = booking?.status
        // Status strings are compared exactly and case-sensitively. A missing booking or a null
        // status fails every comparison and ends at AVAILABLE.
        val isCompleted = status == "completed"
        if (isCompleted) {
            return ExerciseStatus.FINISHED
        }
        // The attendance case keys on studentComeConfirmation being non-null. It must stay above
        // the plain "assigned" test, or such bookings would come out REGISTERED.
        val isAssignedWithAttendance = status == "assigned" && booking?.studentComeConfirmation != null
        if (isAssignedWithAttendance) {
            return ExerciseStatus.FINISHED
        }
        if (status == "assigned") {
            return ExerciseStatus.REGISTERED
        }
        // Both "canceled" and "missed" map to CANCELLED.
        val isCancelled = status == "canceled" || status == "missed"
        if (isCancelled) {
            return ExerciseStatus.CANCELLED
        }
        // Also the result for any status string not listed above.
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
            // The form of the text is left entirely to AppUtils.formatTimestamp; nothing here
            // inspects the timestamp.
            return AppUtils.formatTimestamp(timestamp)
        }
}
