/*
 * Serializable record of one crossword word: its id, text, key and completion flag.
 */
package app.evsator

import kotlinx.serialization.Serializable

@Serializable
class CrosswordFinishedWord(
    val id: Int,
    val word: String,
    val key: String,
    val isComplete: Boolean
) {
    companion object {
    }
}
