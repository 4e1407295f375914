package app.evsator

/** How an exercise is answered, decided by its HintType (Exercise4.exerciseType). */
enum class ExerciseType {
    UNKNOWN,
    QUESTON,
    TIMES,
    FILL
}
