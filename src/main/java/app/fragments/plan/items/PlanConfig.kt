package app.fragments.plan.items

import app.evsator.MentorScheduleApi

/**
 * The plan's lesson-card flags (LessonMaxiLayout reads them as `Config`). Intro lessons are offered
 * where mentor lessons are (MentorScheduleApi.isListedCountry: LessonMiniLayout makes its status badge
 * on that test where LessonMaxiLayout makes it on this one).
 */
object PlanConfig {
    fun isIntroLessonAvailable(): Boolean = MentorScheduleApi.isListedCountry()

    val settings = Settings

    object Settings {
        /**
         * Whether the user is in the manager's care, so the undated lesson offers "contact manager"
         * instead of booking or the shop (a reading marked for the lead: the schedule's
         * isManagerAssigned, which shows the contact-manager block on the plan's start screen).
         */
        fun isTrialStatusEnabled(): Boolean = MentorScheduleApi.isManagerAssigned()
    }
}
