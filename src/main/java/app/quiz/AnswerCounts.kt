package app.quiz

/**
 * Prints as Data, not AnswerCounts; equality compares only the two counts.
 */
data class AnswerCounts(val correctCount: Int, val incorrectCount: Int) {
    // No hint is carried here, so it is always reported as null.
    override fun toString(): String =
        "Data(correctCount=$correctCount, incorrectCount=$incorrectCount, hint=null)"
}
