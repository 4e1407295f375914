package app.evsator

import kotlinx.serialization.Serializable

/** A phrase saved to the user's dictionary. */
@Serializable
class WordRecord {
    /** The phrase's id; CacheWriteJob kind 5 matches incoming phrases to stored ones by it. */
    var id: Int = 0
    var word: String = ""
    var translation: String = ""
    var text: String = ""
    var part: String = ""
    var count: Int = 0
    var level: Int = 0
    var timestamp: Long = 0L
    var audioUrl: String? = null
    var dictionaryName: String? = null

    /** Copies every field of [other] into this phrase (CacheWriteJob kind 5, as DictionaryWord.copyFrom). */
    fun copyFrom(other: WordRecord) {
        id = other.id
        word = other.word
        translation = other.translation
        text = other.text
        part = other.part
        count = other.count
        level = other.level
        timestamp = other.timestamp
        audioUrl = other.audioUrl
        dictionaryName = other.dictionaryName
    }
}
