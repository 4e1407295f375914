package app.layouts

/**
 * Outcome that the tap callback returns for one word button. postCallback may be null.
 */
data class PuzzleTapResult(
    val correct: Boolean,
    val needClearLine: Boolean,
    val postCallback: (() -> Unit)?
) {
    companion object {
        /** The same result under the names the exercise screen passes. */
        operator fun invoke(isCorrect: Boolean, closePuzzle: Boolean, postHide: (() -> Unit)?) =
            PuzzleTapResult(isCorrect, closePuzzle, postHide)
    }
}
