/*
 * Wraps a WordListQuery built from the word, the minimum count and three nullable limits, and runs
 * it once through runTask.
 */
package app.evsator

import app.query.WordListQuery
import app.common.AnswerSender.runTask

internal class WordListJob(
    private val word: String?,
    private val minCount: Int,
    private val limit: Int?,
    private val senseLimit: Int?,
    private val totalLimit: Int?,
) {
    suspend operator fun invoke() {
        runTask { WordListQuery(word, minCount, limit, senseLimit, totalLimit).invoke() }
    }
}
