package app.evsator

/** The onboarding screens, in the order they are shown. */
enum class ScreenType {
    MENTOR,
    GOAL,
    SKILLS,
    SPEAK_SKILL,
    AGE,
    STUDY_TIME
}
