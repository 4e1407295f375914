package app.evsator

import app.EvsaTor.DictionaryRepository
import app.billing.WordMatcher

internal class RemoveEntriesJob(
    private val words: ArrayList<String>,
    private val manager: DictionaryRepository,
    private val kind: Int,
) {
    suspend operator fun invoke() {
        for (word in words) {
            // Kind 0 removes phrases and lowers the phrase count (totalCount); any other kind removes
            // words and lowers the word count (completedCount).
            if (kind == 0) {
                // Each successful removal lowers the matching progress count by one.
                if (DictionaryRepository.syncPhrases(manager, WordMatcher(word, 7))) {
                    val count = manager.progress?.totalCount
                    // With no progress object the removal still happens, but no count changes.
                    if (count != null) {
                        manager.progress?.totalCount = count - 1
                    }
                }
            } else {
                if (DictionaryRepository.syncWords(manager, WordMatcher(word, 9))) {
                    val count = manager.progress?.completedCount
                    if (count != null) {
                        manager.progress?.completedCount = count - 1
                    }
                }
            }
        }
        // Refresh runs once after the whole list, even if it is empty or nothing matched.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) { manager.stateLock.notifyObservers() }
    }
}
