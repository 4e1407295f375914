package app.evsator

/** A booked lesson with the mentors' notification settings, shown on the last booking step. */
data class PlanData(
    val lessonBooking: LessonBookingRecord,
    val mentors: List<MentorContact>?,
)
