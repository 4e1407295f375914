package app.evsator

import kotlinx.serialization.Serializable

/** A phrase saved to the user's dictionary. */
@Serializable
class WordRecord {
    var word: String = ""
    var translation: String = ""
    var text: String = ""
    var part: String = ""
    var count: Int = 0
    var level: Int = 0
    var timestamp: Long = 0L
    var audioUrl: String? = null
    var dictionaryName: String? = null
}
