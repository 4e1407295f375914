/*
 * Bridges a boolean completion callback to a batch job. When invoked, it hands every value it was
 * built with, plus a trailing null, to a new BatchAppendJob and launches that job through
 * AnswerSender.
 */
package app.evsator

import app.EvsaTor.DictionaryRepository
import app.common.AnswerSender
import kotlin.jvm.internal.Ref.BooleanRef

internal class CollectionWordsLoader : (Any) -> Unit {

    val dialogState: RangeList

    val position: Int

    val total: Int

    val manager: DictionaryRepository

    val list: ArrayList<DictionaryWordPreview>

    val callback: (List<DictionaryWordPreview>) -> Unit

    val request: WordRequest

    val progress: BooleanRef

    val onDone: () -> Unit

    constructor(
        dialogState: RangeList,
        position: Int,
        total: Int,
        manager: DictionaryRepository,
        list: ArrayList<DictionaryWordPreview>,
        callback: (List<DictionaryWordPreview>) -> Unit,
        request: WordRequest,
        progress: BooleanRef,
        onDone: () -> Unit
    ) {
        this.dialogState = dialogState
        this.position = position
        this.total = total
        this.manager = manager
        this.list = list
        this.callback = callback
        this.request = request
        this.progress = progress
        this.onDone = onDone
    }

    override fun invoke(response: Any) {
        (response as Boolean).javaClass
        // The response's Boolean value does not affect the job. A response of any other type
        // throws ClassCastException before this launch.
        AnswerSender.launch(BatchAppendJob(dialogState, position, total, manager, list, callback, request, progress, onDone, null))
    }
}
