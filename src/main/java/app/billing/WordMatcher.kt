package app.billing

import app.evsator.DictionaryWord
import app.evsator.WordRecord

/**
 * Removes the entries for [word] from the dictionary list it is handed: kind 7 from the phrase
 * list, any other kind from the word list. Returns whether anything was removed.
 */
class WordMatcher(private val word: String, private val kind: Int) : (ArrayList<*>) -> Boolean {
    override fun invoke(list: ArrayList<*>): Boolean = when (kind) {
        7 -> (list as ArrayList<WordRecord>).removeAll { it.word == word }
        else -> (list as ArrayList<DictionaryWord>).removeAll { it.word == word }
    }
}
