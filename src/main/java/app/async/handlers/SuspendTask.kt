package app.async.handlers

import androidx.compose.foundation.lazy.layout.zzal
import app.evsator.Book
import app.evsator.BookParagraph
import app.evsator.DictionaryWord
import app.evsator.ItemMatcher
import app.evsator.ResultCallback
import app.EvsaTor.DictionaryRepository
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.StringState
import zalrolix.ResourceLoaderCoroutine
import app.common.AnswerSender

/**
 * Runs one of several suspend tasks, selected by [kind].
 */
class SuspendTask(
    private val kind: Int,
    private val knowledgeId: Int,
    private val payload: Any?,
    private val receiver: Any?,
    private val context: Any?,
    private val extra: Any?) {

    suspend fun invokeSuspend(): Any? {
        when (kind) {
            5 -> {
                val markerId = extra as String
                val book = context as StringState
                val owner = receiver as Book
                val resource = ResourceLoaderCoroutine(3, book)
                val answers = AnswerSender.fetchAnswers(resource) as List<BookParagraph>?
                if (answers != null) {
                    Book.mergeParagraphs(owner, answers)
                    CacheManager.saveStringAsync(
                        book.body,
                        payload as String,
                        ImageCacheType.BOOK_PAGE,
                        zzal(16, owner, markerId)::invoke
                    )
                } else {
                    Book.sendPageEvent(owner, markerId)
                }
            }

            7 -> {
                val flag = receiver as StringState
                val repo = context as DictionaryRepository
                val word = payload as String
                // The word is decoded and synced only when the flag is set; the lookup and
                // callback below run either way.
                if (flag.value) {
                    val dictionary = AppUtils.decodeFromJson(
                        flag.body,
                        DictionaryWord.serializer()
                    )
                    if (dictionary != null) {
                        DictionaryRepository.syncWords(repo, ItemMatcher(dictionary, 1))
                        val progress = repo.trainingData
                        val next = progress?.getCompletedCount()
                        // The completed count is raised by one only when training data exists and
                        // already has a count.
                        if (next != null) {
                            repo.trainingData?.setCompletedCount(next + 1)
                        }
                    }
                }
                DictionaryRepository.instance
                val result = repo.findWordId(word)
                (extra as ResultCallback).invoke(result)
            }

        }
        return Unit
    }
}
