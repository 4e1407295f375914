/*
 * A single function object whose kind selects its behavior: matching observers, matching words or
 * translations against a lowercase list, removing those matches from lists, or formatting a
 * serializer element.
 */
package app.billing

import app.evsator.DictionaryWord
import app.evsator.WordRecord
import kotlinx.serialization.descriptors.SerialDescriptor

class FilterPredicate(
    private val kind: Int,
    private val argument: Any?
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> (p1 as ObserverInfo).observer == argument
        // Only the word is lowercased, so list entries must already be lowercase to match.
        1 -> (p1 as DictionaryWord).word.lowercase() in argument as List<*>
        2 -> (p1 as WordRecord).translation.lowercase() in argument as List<*>
        // Returns true when removeAll dropped at least one record.
        3 -> (p1 as MutableList<WordRecord>).removeAll(FilterPredicate(2, argument) as (WordRecord) -> Boolean)
        4 -> (p1 as MutableList<DictionaryWord>).removeAll(FilterPredicate(1, argument) as (DictionaryWord) -> Boolean)
        5 -> {
            val idx = p1 as Int
            val descriptor = argument as SerialDescriptor
            "${descriptor.getElementName(idx)}: ${descriptor.getElementDescriptor(idx).serialName}"
        }
        else -> {
            p1 as Int
            argument
        }
    }
}
