package app.evsator

import kotlinx.serialization.Serializable

/** A word from the dictionary's repetition history. */
@Serializable(with = DictionaryHistoryWordSerializer::class)
class DictionaryHistoryWord {
    var word: String = ""
    var lastRepErrorsTotal: Int = 0
}
