package app.evsator

import kotlinx.serialization.Serializable

@Serializable(with = TrainingSerializer::class)
public class WordBank {
    public var wordCount: Int = 0
    public var currentIndex: Int = 0
    public lateinit var words: MutableList<TrainingWord>

    /** The training's history id ("id_history"), sent back with the results; currentIndex is the word shown. */
    public var id: Int = 0

    /**
     * Removes the first element equal to oldWord. A non-null newWord is reset to stepType 0 and
     * appended at the end. wordCount and currentIndex are left unchanged.
     */
    public fun replaceWord(oldWord: TrainingWord, newWord: TrainingWord?) {
        words.remove(oldWord)
        newWord?.let {
            it.stepType = 0
            words.add(it)
        }
    }
    public companion object
}
