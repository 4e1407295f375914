package app.evsator

/** The learner's age group for lesson booking: not given, 14 and over ("14+"), under 14 ("<14"). */
enum class ExperienceLevel {
    UNKNOWN,
    MORE_14,
    LESS_14,
}
