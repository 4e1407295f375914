/*
 * Acts as a preference-edit function whose work is chosen by kind. Kinds 0 and 1 forward the four
 * held values to DictionaryRepository.completeWhenAll and return Unit. Other kinds treat the
 * argument as Preferences and record newItemId in the string set under wordKey, keeping a count
 * and a last-word entry under WordStore keys, and then return null. Eviction and re-adding run
 * while holding the wordStore lock.
 */
package app.evsator

import app.EvsaTor.DictionaryRepository
import app.datastore.PreferenceKey
import app.datastore.Preferences
import app.preferences.getOrDefault
import app.callbacks2.ConstantProvider
import player.PlayerHolder
import java.io.Serializable
import java.util.HashSet

class WordSetUpdater(
    private val store: Any,
    private val word: Serializable,
    private val previousWord: Any,
    private val wordSetKey: Any,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0, 1 -> {
                DictionaryRepository.completeWhenAll(
                    store as kotlin.jvm.internal.Ref.IntRef,
                    word as kotlin.jvm.internal.Ref.IntRef,
                    previousWord as androidx.lifecycle.zzav,
                    wordSetKey as ConstantProvider,
                    false
                )
                return kotlin.Unit
            }
            else -> {
                val wordStore = store as app.api.WordStore
                val newItemId = word as String
                val oldMessageId = previousWord as String
                val wordKey = wordSetKey as PreferenceKey
                val finalPrefs = o as Preferences?
                val lastWord = getOrDefault(finalPrefs!!, app.api.WordStore.lastWordKey, "") as String?
                if (lastWord!!.equals(newItemId)) {
                    val data = wordStore.find(finalPrefs, newItemId)
                    if (data != null && !data.name.equals(oldMessageId)) {
                        synchronized(wordStore) {
                            wordStore.remove(finalPrefs, newItemId)
                            // The stored set is copied into a new HashSet before adding, so the
                            // value written back is a fresh set rather than the one read.
                            val list = HashSet((getOrDefault(finalPrefs, wordKey, HashSet<String>()) as Collection<String>))
                            list.add(newItemId)
                            finalPrefs[wordKey] = list
                        }
                    }
                } else {
                    val rs = getOrDefault(finalPrefs, app.api.WordStore.countKey, 0L) as Long
                    var sum = rs
                    // When the limit is reached, evict the smallest stored entry across all sets
                    if (sum + 1 == 30L) {
                        synchronized(wordStore) {
                            sum = getOrDefault(finalPrefs, app.api.WordStore.countKey, 0L) as Long
                            var minUpdateDate: String? = null
                            var minKey = ""
                            var toRemove: Set<String> = HashSet()
                            for (preference in finalPrefs.entries().entries) {
                                if (preference.value is Set<*>) {
                                    val stringSet = preference.value as Set<String>
                                    for (spec in stringSet) {
                                        // Entries are compared as strings, so the
                                        // lexicographically smallest entry wins across every
                                        // Set-valued preference, not only the set under wordKey.
                                        if (minUpdateDate == null || minUpdateDate.compareTo(spec) > 0) {
                                            minUpdateDate = spec
                                            minKey = (preference.key as PreferenceKey).name
                                            toRemove = stringSet
                                        }
                                    }
                                }
                            }
                            val modifiedSet = HashSet<String?>(toRemove)
                            modifiedSet.remove(minUpdateDate)
                            finalPrefs[PlayerHolder.keyOf(minKey)] = modifiedSet
                            sum--
                            finalPrefs[app.api.WordStore.countKey] = sum
                        }
                    }
                    val list = HashSet((getOrDefault(finalPrefs, wordKey, HashSet<String>()) as Collection<String>))
                    list.add(newItemId)
                    finalPrefs[wordKey] = list
                    // Marking newItemId as the last word means a repeat call with the same id
                    // takes the branch above instead of adding it and counting it again.
                    finalPrefs[app.api.WordStore.countKey] = sum + 1
                    finalPrefs[app.api.WordStore.lastWordKey] = newItemId
                }
                return null
            }
        }
    }
}
