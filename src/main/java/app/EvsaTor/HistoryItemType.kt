package app.evsator

/** The kind of a history entry. */
enum class HistoryItemType {
    VP,
    EX,
    EXERCISE,
    DIALOG,
    COURSE,
    AUTHORS_COURSE,
    FULL_COURSES,
    TEACHER
}
