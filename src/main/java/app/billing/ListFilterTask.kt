package app.billing

import app.EvsaTor.DictionaryRepository
import app.api.ApiClient
import app.evsator.Phrase
import io.ktor.http.ParametersBuilder
import java.util.Locale

/**
 * Forwards the request for [name] to [ApiClient.loadGet], passing [asTags] and [onDone] along.
 */
internal suspend fun loadList(
    client: ApiClient,
    name: String,
    request: ParametersBuilder,
    asTags: Boolean,
    onDone: (Any?) -> Unit
) {
    ApiClient.loadGet(client, name, request, asTags, onDone)
}

/**
 * Syncs the lower-cased words of [owner] (or, with [asTags], its lower-cased translations)
 * through [repo], then clears the dictionary id [name] from the matching pending entry and
 * removes that entry when it is a root entry.
 *
 * Afterwards the training progress counters are refreshed, the state lock is released and
 * [onDone] is called.
 */
internal suspend fun filterByOwner(
    owner: Phrase,
    repo: DictionaryRepository,
    name: String,
    asTags: Boolean,
    onDone: () -> Unit
) {
    val dictionary = if (!asTags) {
        val words = buildList {
            // Null choices give an empty list, which is still synced.
            owner.choices?.mapTo(this) { it.word.lowercase(Locale.ROOT) }
        }
        // Words and phrases use separate sync calls and separate pending lists.
        repo.syncWords(FilterPredicate(4, words))
        repo.pendingWords
    } else {
        val words = buildList {
            owner.items?.mapTo(this) { it.translate.lowercase(Locale.ROOT) }
        }
        repo.syncPhrases(FilterPredicate(3, words))
        repo.pendingPhrases
    }

    // Only the first entry with this id is cleared. Any later ones keep it.
    val entryToRemove = dictionary?.firstOrNull { it.inDictionaryId == name }
    if (entryToRemove != null) {
        entryToRemove.inDictionaryId = null

        // A non-root entry stays in the list with its id cleared.
        if (entryToRemove.isRoot()) dictionary?.remove(entryToRemove)
    }

    repo.trainingData?.completedCount = repo.wordCount
    repo.trainingData?.totalCount = repo.phraseCount
    // Released only after the pending list and counters are updated, and before onDone runs.
    repo.stateLock.notifyObservers()
    onDone()
}
