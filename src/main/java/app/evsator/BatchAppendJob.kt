/*
 * Adds one page of dictionary entries to a list shared across pages, then either fetches the next
 * page or, on the last one, writes the list to cache, copies the loaded count into progress and
 * passes the sort mode to onDone.
 */
package app.evsator

import app.EvsaTor.DictionaryRepository
import app.billing.CacheWriteJob
import app.common.AnswerSender.runTask

internal class BatchAppendJob(
    private val source: WordPage,
    private val startIndex: Int,
    private val endIndex: Int,
    private val manager: DictionaryRepository,
    private val collected: ArrayList<Any>,
    private val onDone: (SortMode) -> Unit,
    private val target: SortMode,
    private val counter: kotlin.jvm.internal.Ref.BooleanRef,
    private val check: () -> Unit,
) {
    suspend operator fun invoke() {
        // Null entries add nothing, but paging still goes on.
        source.entries?.let { collected.addAll(it) }
        // With startIndex 2 and endIndex 3, page 3 is fetched; with 3 and 3, the list is finished
        // here.
        if (startIndex < endIndex) {
            // More pages remain: request the next one and let it finish the work.
            DictionaryRepository.fetchWordPage(
                target,
                counter,
                check,
                manager,
                collected,
                onDone,
                startIndex + 1,
            )
            return
        }
        runTask { (CacheWriteJob(manager, collected, null, 4) as suspend () -> Any?).invoke() }
        manager.progress?.let { it.completedCount = manager.loadedCount }
        onDone(target)
    }
}
