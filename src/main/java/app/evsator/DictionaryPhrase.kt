package app.evsator

import kotlinx.serialization.Serializable

/** A phrase saved to the dictionary; a missing key leaves the default below. */
@Serializable(with = DictionaryPhraseSerializer::class)
class DictionaryPhrase {
    var id: Long? = 0L
    var contentId: Int = 0
    var pieceIndex: Int = 0
    var post: String? = null
    var word: String = ""
    var audio: String? = null
    var translate: String = ""
    var wordSafe: String? = null
    var collectionId: Int? = null
}
