package app.layouts

/**
 * Outcome that the tap callback returns for one word button. postCallback may be null.
 */
data class PuzzleTapResult(
    val correct: Boolean,
    val needClearLine: Boolean,
    val postCallback: (() -> Unit)?
)
