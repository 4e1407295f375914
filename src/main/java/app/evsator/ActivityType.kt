package app.evsator

/** The learning goal asked in onboarding; its 1-based index is sent as goal_plan. */
enum class ActivityType {
    TRAVEL,
    WORK,
    STUDY,
    IMMIGRATION,
    SELF_STUDY,
    FUN
}
