/*
 * Runs a SortOrderJob for the given kind and sort mode inside runTask, then hands the same sort
 * mode to the callback.
 */
package app.evsator

import app.EvsaTor.DictionaryRepository
import app.common.AnswerSender.runTask

internal class ScheduledCallbackJob(
    private val manager: DictionaryRepository,
    private val target: SortMode,
    private val callback: (SortMode) -> Unit,
    private val kind: Int,
) {
    suspend operator fun invoke() {
        runTask { SortOrderJob(kind = kind, manager = manager, action = target).invoke() }
        callback(target)
    }
}
