package app.evsator

import app.EvsaTor.Right
import app.billing.AppUtils

/**
 * OnboardingResult -- collected answers from onboarding quiz.
 */
class OnboardingResult {
    /**
     * Callers cast entries to Right or SkillItem, so the entries must match the type each method
     * expects.
     */
    var answers: List<Any>? = null

    /** Finds the answer whose normalized text equals the normalized userAnswer. */
    fun findRightByAnswer(userAnswer: String): Right? {
        // Both sides go through keepAlphanumeric and are lowercased, so a difference in case alone
        // never blocks a match.
        val normalized = AppUtils.keepAlphanumeric(userAnswer).lowercase()
        return answers?.firstOrNull { item ->
            AppUtils.keepAlphanumeric((item as Right).text).lowercase() == normalized
        } as Right?
    }

    /** True when the age answer is "14+" and the mentor answer is "0". */
    val isBeginnerDefault: Boolean
        get() {
            // A missing age or mentor answer makes this false.
            val age = answers?.firstOrNull { (it as SkillItem).type == ScreenType.AGE } as SkillItem?
            val mentor = answers?.firstOrNull { (it as SkillItem).type == ScreenType.MENTOR } as SkillItem?
            return age?.hint == "14+" && mentor?.hint == "0"
        }
}
