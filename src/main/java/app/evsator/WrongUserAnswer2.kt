/*
 * Returned by TranslatePhrase.checkAnswer: each user word with its match flag, plus the closest
 * option.
 */
package app.evsator

data class WrongUserAnswer2(
    val words: List<Pair<String, Boolean>>,
    val bestMatch: String?,
    val teacherComment: String? = null
)
