package app.evsator

/** The goal tags that the catalogs filter by (tags[] = for-travel, for-fun, ...). */
enum class LearningGoal {
    TRAVEL,
    FUN,
    SKILL,
    STUDY,
    WORK,
    MOVING
}
