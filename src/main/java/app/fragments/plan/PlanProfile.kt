package app.fragments.plan

import app.evsator.ExperienceLevel
import app.evsator.UserProfileManager

/**
 * What the plan screens read of the user's profile: the age group (the profile's "age_group":
 * "<14" or "14+", as [ExperienceLevel] names them) and the custom plan's settings ("complete_plan_settings":
 * null until the user has set up a custom plan).
 */
class PlanProfile(val ageGroup: ExperienceLevel, val customPlan: String?)

val UserProfileManager.profile: PlanProfile
    get() = PlanProfile(
        when (userInfo.properties?.text) {
            "<14" -> ExperienceLevel.LESS_14
            "14+" -> ExperienceLevel.MORE_14
            else -> ExperienceLevel.UNKNOWN
        },
        userInfo.completePlanSettings
    )
