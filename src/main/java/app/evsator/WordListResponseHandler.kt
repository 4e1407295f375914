/*
 * Reacts to a server response by launching a RemoveEntriesJob for the given words through
 * AnswerSender. The job is given 0 when selector is 0 and 1 for any other value.
 */
package app.evsator

import app.EvsaTor.DictionaryRepository
import app.billing.StringState
import app.common.AnswerSender

internal class WordListResponseHandler : (StringState) -> Unit {

    val words: ArrayList<String>

    val manager: DictionaryRepository

    private val selector: Int

    constructor(words: ArrayList<String>, manager: DictionaryRepository, selector: Int) {
        this.words = words
        this.manager = manager
        this.selector = selector
    }

    override fun invoke(response: StringState) {
        when (selector) {
            0 -> {
                // A failed response does nothing: no job starts and no callback runs.
                if (response.value) {
                    AnswerSender.launch { RemoveEntriesJob(words, manager, 0).invoke() }
                }
            }

            else -> {
                if (response.value) {
                    AnswerSender.launch { RemoveEntriesJob(words, manager, 1).invoke() }
                }
            }
        }
    }
}
