package app.fragments.plan

import app.callbacks3.ActionCallback
import app.evsator.MentorScheduleApi
import app.fragments.BaseFragment

/** The plan manager itself (callers reach it as `PlanManager.instance`). */
val MentorScheduleApi.instance: MentorScheduleApi get() = this

/**
 * Selects the level course [slug] as the user's plan (ActionCallback's course branch: POST "/courses/<slug>",
 * then the profile, the mentor lessons and the courses). On success [onSuccess] gets the user's courses, each
 * paired with its name; on failure [onError] gets the error's message, or null when there is none to show.
 */
@Suppress("UNUSED_PARAMETER")
fun MentorScheduleApi.selectCourse(fragment: BaseFragment, onSuccess: (List<*>) -> Unit, onError: (String?) -> Unit, slug: String) {
    ActionCallback(slug, this, onError, ActionCallback(23, onError, null), onSuccess, 5).invoke()
}

/** Whether the mentor ad shows: for users of the countries where mentor lessons are offered (guess: the onboarding's rule). */
fun MentorScheduleApi.showMentorAd(): Boolean = isListedCountry()
