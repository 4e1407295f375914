package app.evsator

import kotlinx.serialization.Serializable

/** A word read from an import; a missing key gives "". */
@Serializable(with = ImportWordSerializer::class)
class ImportWord {
    var word: String = ""
    var partOfSpeech: String = ""
    var translate: String = ""
}
