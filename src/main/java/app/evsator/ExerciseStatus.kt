package app.evsator

/** The status of a lesson with a mentor. */
enum class ExerciseStatus {
    AVAILABLE,
    REGISTERED,
    FINISHED,
    CANCELLED
}
