package app.evsator

import kotlinx.serialization.Serializable

/** One page of the dictionary's word list. */
@Serializable
class WordPage {
    var entries: List<DictionaryWord>? = null
}
