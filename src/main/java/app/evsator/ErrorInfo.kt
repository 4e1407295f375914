package app.evsator

/**
 * One question of a duel round (DuelActiveGame.Question): the word and its options (response), both
 * players' answers (error), and whether player 1 is the signed-in user (failed).
 */
class ErrorInfo {
    var response: ResponseBody2? = null
    var error: AnswerPair? = null
    var failed: Boolean = false

    /** Text of the right option. */
    val correctText: String?
        get() = response?.items?.firstOrNull { it.correct }?.text

    /** Text of the option the signed-in user picked, or null when the user has not answered. */
    val failureText: String?
        get() = answerText(if (failed) error?.primary else error?.secondary)

    /** Text of the option the opponent picked, or null when the opponent has not answered. */
    val errorText: String?
        get() = answerText(if (failed) error?.secondary else error?.primary)

    private fun answerText(answer: Points?): String? {
        val picked = answer ?: return null
        return response?.items?.firstOrNull { it.id == picked.points }?.text
    }
}
