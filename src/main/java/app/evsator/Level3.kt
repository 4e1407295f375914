package app.evsator

/**
 * The kind of personal plan: the user's plan type "level_course" is LEVEL and "custom_plan" is
 * CUSTOM; COURSE is a plan built from a chosen course.
 */
enum class Level3 {
    LEVEL,
    COURSE,
    CUSTOM,
}
