package app.evsator

/** The kind of a finished training in the training history: an exam, new words, repetition, or a danetka game. */
enum class TrainingType {
    EXAM,
    NEW,
    REPEAT,
    DANETKA
}
