package planning

import app.evsator.MentorScheduleApi
import app.evsator.WeekConfig

/** The personal plan's calls on the mentor schedule API. */
object PersonalPlanApi {

    /**
     * Whether a plan lesson offers booking a lesson with a coach: where mentor lessons are offered
     * (a guess: the rule the onboarding's mentor offer uses).
     */
    val isCoachBookingEnabled: Boolean get() = MentorScheduleApi.isListedCountry()

    /** Saves the custom plan's settings ([MentorScheduleApi.createCustomPlan]). */
    fun saveCustomPlan(planParams: WeekConfig, callback: () -> Unit, errorCallback: () -> Unit) =
        MentorScheduleApi.createCustomPlan(planParams, callback, errorCallback)
}
