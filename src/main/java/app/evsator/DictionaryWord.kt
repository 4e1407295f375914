package app.evsator

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** A word saved to the user's dictionary. */
@Serializable
class DictionaryWord {
    var id: Int = 0
    @JvmField
    var wordId: Int = 0
    var word: String = ""
    var translation: String = ""
    @JvmField
    var partOfSpeech: String? = null
    var step: Int = 0
    var finished: Boolean = false
    var readyToRepeat: Boolean = false
    var speakerWords: List<String> = emptyList()
    var transcriptionUk: String? = null
    var transcriptionUs: String? = null
    /** When the word was added to the dictionary; the dictionary sorts by it. */
    var wordAddTimestamp: Long = 0L

    /** Set after decoding, for words shown in search results. */
    @Transient
    @JvmField
    var searchMode: Boolean = false

    val expression: Boolean
        get() = partOfSpeech == "expression"

    fun copyFrom(other: DictionaryWord) {
        id = other.id
        wordId = other.wordId
        word = other.word
        translation = other.translation
        partOfSpeech = other.partOfSpeech
        step = other.step
        finished = other.finished
        readyToRepeat = other.readyToRepeat
        speakerWords = other.speakerWords
        transcriptionUk = other.transcriptionUk
        transcriptionUs = other.transcriptionUs
        wordAddTimestamp = other.wordAddTimestamp
    }
}
