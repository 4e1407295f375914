package app.schedule

import app.billing.AppUtils
import app.billing.StringState
import app.evsator.CourseExercise
import app.evsator.ExperienceLevel
import app.evsator.MentorScheduleApi
import kotlinx.serialization.builtins.ListSerializer

/**
 * The mentor schedule's intro-lesson handlers by age group (MentorScheduleApi.scheduleCallbacks, reached
 * there as auth.VersionCallbacks): loadLessons registers one handler under ExperienceLevel.MORE_14 and
 * LESS_14, and the "/mentors/student/schedule/lessons/intro" answer is dispatched to them. It also holds the
 * intro-lesson limits ScheduleBlock copies onto each course exercise (regular, and for "kids" blocks), read
 * from that answer (see [dispatch]).
 */
class ScheduleLimits(capacity: Int) {
    private val handlers = LinkedHashMap<ExperienceLevel, (Any?) -> Unit>(capacity)

    /** The intro lesson's id (users whose age group is not given: none, an evaluation lesson) and the regular one (SelectIntroLessonTimePopup). */
    @JvmField var introLessonId: Int? = null
    @JvmField var defaultLessonId: Int? = null
    @JvmField var limit: Int? = null
    @JvmField var threshold: Int? = null
    @JvmField var kidsLimit: Int? = null
    @JvmField var kidsThreshold: Int? = null

    fun register(condition: ExperienceLevel, handler: (Any?) -> Unit) {
        handlers[condition] = handler
    }

    /**
     * Reads the intro lessons' answer as lessons of a course (CourseExercise, the model ScheduleBlock copies the
     * limits onto): the kids' lesson ("kids" in its slug, ScheduleBlock's rule for kids blocks) gives the kids'
     * limits, the other the regular lesson's id and limits, and a lesson's booking (user_lesson) is the user's
     * current one (MentorScheduleApi.currentBooking). The lessons (null when the answer doesn't decode) go to
     * every registered handler, or to [handler] when none is registered.
     */
    fun dispatch(response: Any?, handler: (Any?) -> Unit) {
        val lessons = AppUtils.decodeFromJson((response as StringState).body, ListSerializer(CourseExercise.serializer()))
        lessons?.forEach { lesson ->
            if ("kids" in lesson.slug) {
                kidsLimit = lesson.limit
                kidsThreshold = lesson.threshold
            } else {
                defaultLessonId = lesson.exerciseId
                limit = lesson.limit
                threshold = lesson.threshold
            }
        }
        lessons?.firstNotNullOfOrNull { it.assignment }?.let { MentorScheduleApi.bookedLesson = it }
        if (handlers.isEmpty()) handler(lessons) else handlers.values.toList().forEach { it(lessons) }
    }
}
