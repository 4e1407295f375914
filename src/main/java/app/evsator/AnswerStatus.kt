package app.evsator

/** How one word of an answer was judged (Exercise.checkAnswers): matched, missed, or not checked. */
enum class AnswerStatus {
    CORRECT,
    INCORRECT,
    NONE
}
