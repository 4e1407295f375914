package app.evsator

/** The progress bar a teacher work screen shows: steps for a lesson, chips for a test or an exam. */
enum class ProgressBarType {
    LESSON,
    TEST,
    EXAM
}
