package app.evsator

import kotlinx.serialization.Serializable

/** A word read from an import; a missing key gives "". */
@Serializable(with = ImportWordSerializer::class)
class ImportWord {
    var word: String = ""
    var partOfSpeech: String = ""
    var translate: String = ""

    /** The word itself: the dictionary sends and matches an item it has no type for by its text. */
    override fun toString(): String = word
}
