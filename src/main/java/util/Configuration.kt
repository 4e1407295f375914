package util

import app.evsator.ExperienceLevel
import app.ui.util.AbstractDecoder

/** The app configuration the lesson-time popup reads (SelectLessonTimePopup): the trial lesson's prefill. */
fun configuration(): Configuration = Configuration

object Configuration {
    /** Read anew on each call from the signed-in user's profile. */
    val trialLesson: TrialLesson get() = TrialLesson()
}

/**
 * The trial lesson's defaults taken from the user's profile (a reading marked for the lead): the
 * difficulty is the user's level, the age option the profile's age group (its ordinals 1 and 2 are
 * "14+" and "<14", as the popup's preselection expects), and the form is prefilled with the
 * profile's name, e-mail and phone.
 */
class TrialLesson {
    private val user = AbstractDecoder.getConfig().userInfo
    val difficulty: Int? get() = user.level
    val partnershipOption: ExperienceLevel get() = user.experienceLevel()
    val firstName: String get() = user.name
    val email: String get() = user.email.orEmpty()
    val phoneNumber: String get() = user.phone.orEmpty()
}
