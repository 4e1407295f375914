package app.fragments.plan

import app.api.ApiClient
import app.evsator.MentorScheduleApi
import app.evsator.ResponseHandler
import app.fragments.BaseFragment

/** The plan manager itself (callers reach it as `PlanManager.instance`). */
val MentorScheduleApi.instance: MentorScheduleApi get() = this

/**
 * Selects the level course [slug] as the user's plan (posted as the custom plan's select is, with an
 * empty body: the path is read from that one). On success [onSuccess] gets the user's course plans
 * (the "/courses"-form answer); on failure [onError] gets null (no message to show).
 */
@Suppress("UNUSED_PARAMETER")
fun MentorScheduleApi.selectCourse(fragment: BaseFragment, onSuccess: (List<*>) -> Unit, onError: (String?) -> Unit, slug: String) {
    ApiClient(7).post("/user-plans/$slug/select", "", ResponseHandler({ onError(null) }, { value: Any? -> onSuccess(value as List<*>) }, 15))
}

/** Whether the mentor ad shows: for users of the countries where mentor lessons are offered (guess: the onboarding's rule). */
fun MentorScheduleApi.showMentorAd(): Boolean = isListedCountry()
