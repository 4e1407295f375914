package app.schedule

import app.evsator.ExperienceLevel

/**
 * The mentor schedule's intro-lesson handlers by age group (MentorScheduleApi.scheduleCallbacks, reached
 * there as auth.VersionCallbacks): loadLessons registers one handler under ExperienceLevel.MORE_14 and
 * LESS_14, and the "/mentors/student/schedule/lessons/intro" answer is dispatched to them. It also holds the
 * intro-lesson limits ScheduleBlock copies onto each course exercise (regular, and for "kids" blocks). No
 * code in the tree sets those limits and the answer's keys for them stand nowhere: they stay null until read.
 */
class ScheduleLimits(capacity: Int) {
    private val handlers = LinkedHashMap<ExperienceLevel, (Any?) -> Unit>(capacity)

    /** The intro lesson's id (users whose age group is not given) and the regular one (SelectIntroLessonTimePopup); nothing in the tree sets them either. */
    @JvmField var introLessonId: Int? = null
    @JvmField var defaultLessonId: Int? = null
    @JvmField var limit: Int? = null
    @JvmField var threshold: Int? = null
    @JvmField var kidsLimit: Int? = null
    @JvmField var kidsThreshold: Int? = null

    fun register(condition: ExperienceLevel, handler: (Any?) -> Unit) {
        handlers[condition] = handler
    }

    /** Hands [response] to every registered handler, or to [handler] when none is registered. */
    fun dispatch(response: Any?, handler: (Any?) -> Unit) {
        if (handlers.isEmpty()) handler(response) else handlers.values.toList().forEach { it(response) }
    }
}
