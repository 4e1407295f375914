package models

/**
 * Which words a training works on: words ready to repeat, new words, or an exam on a collection.
 * The order is sent to the server as rType (old_words, new_words, exam).
 */
enum class TrainingType {
    READY,
    NEW,
    EXAM
}
