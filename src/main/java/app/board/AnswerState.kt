package app.board

/**
 * Feedback state of an answer button: no feedback yet, answered right, or answered wrong.
 */
enum class AnswerState {
    Default,
    Correct,
    Wrong,
}
