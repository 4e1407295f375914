/*
 * Runs the repository's word sync and phrase sync with entry filters, then sets both pending lists
 * to null, in that order.
 */
package app.evsator

import app.EvsaTor.DictionaryRepository
import app.billing.EntryFilter

internal class ResetStateJob(
    private val manager: DictionaryRepository,
    completion: Any?,
) : suspend () -> Any? {
    override suspend operator fun invoke() {
        DictionaryRepository.syncWords(manager, EntryFilter(4))
        DictionaryRepository.syncPhrases(manager, EntryFilter(5))
        manager.pendingWords = null
        manager.pendingPhrases = null
    }
}
