/*
 * Runs one of three background jobs chosen by kind: 6 decodes a typed answer from JSON and stores
 * it in knowledge progress, 5 loads book paragraphs and caches the page, and 7 syncs a dictionary
 * word and then reports a word id. The constructor arguments are untyped, and each branch casts
 * them to the types it needs, so callers must pass matching types for the chosen kind or a
 * ClassCastException follows. Any other kind does nothing.
 */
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
import app.evsator.ContentMarker
import app.evsator.InputAnswer
import app.evsator.ListeningAnswer
import app.evsator.PhraseImgLinkAnswer
import app.evsator.PhrasesLinkAnswer
import app.evsator.PuzzlesAnswer
import app.evsator.SelectAnswer
import app.evsator.SelectImgSoundAnswer
import app.evsator.SelectSoundAnswer
import app.evsator.SelectSoundImgAnswer
import app.evsator.SelectTextAnswer
import app.evsator.TeacherKnowledgeLocalProgress
import app.EvsaTor.KnowledgeProgressApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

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
            6 -> {
                val payloadJson = receiver as String
                val element = AppUtils.parseJsonObject(payloadJson)
                val root = element as? JsonObject
                // type and data are read only when the parsed element is a JsonObject. A missing
                // key leaves them null, but a "data" value that is not an object makes jsonObject
                // throw.
                val typeName = root?.get("type")?.let { it.jsonPrimitive.contentOrNull }
                val json = root?.get("data")?.let { it.jsonObject }
                val pairs = arrayOf(
                    Pair("SelectAnswer", SelectAnswer.serializer()),
                    Pair("InputAnswer", InputAnswer.serializer()),
                    Pair("PuzzlesAnswer", PuzzlesAnswer.serializer()),
                    Pair("SelectTextAnswer", SelectTextAnswer.serializer()),
                    Pair("SelectSoundAnswer", SelectSoundAnswer.serializer()),
                    Pair("PhrasesLinkAnswer", PhrasesLinkAnswer.serializer()),
                    Pair("PhraseImgLinkAnswer", PhraseImgLinkAnswer.serializer()),
                    Pair("ListeningAnswer", ListeningAnswer.serializer()),
                    Pair("SelectSoundImgAnswer", SelectSoundImgAnswer.serializer()),
                    Pair("SelectImgSoundAnswer", SelectImgSoundAnswer.serializer())
                )
                // The registry maps the "type" string to its serializer. For example,
                // {"type":"InputAnswer","data":{...}} selects InputAnswer.serializer(), while an
                // unknown name gives null and nothing is stored.
                val registry = mapOf(*pairs)
                val serializer = (if (typeName != null && json != null) registry[typeName] else null) as KSerializer<*>?
                val answer = if (serializer != null && json != null) {
                    // The data object is encoded back to a string and then decoded with the chosen
                    // serializer into a ContentMarker.
                    AppUtils.decodeFromJson(
                        AppUtils.json.encodeToString(JsonObject.serializer(), json),
                        serializer
                    ) as ContentMarker?
                } else {
                    null
                }
                if (answer != null) {
                    // Existing progress for knowledgeId is reused, or a new
                    // TeacherKnowledgeLocalProgress is created. The answer is put into it before
                    // the progress is appended, so both steps are needed to keep the record.
                    val progress = KnowledgeProgressApi.findKnowledgeProgress(knowledgeId)
                        ?: TeacherKnowledgeLocalProgress(knowledgeId)
                    // context must be an Int; the first argument is true only when context equals
                    // 0.
                    progress.putAnswer((context as Int) == 0, null, payload as Int?, (extra as Int?), answer)
                    KnowledgeProgressApi.appendKnowledgeProgress(progress)
                }
            }

            5 -> {
                val markerId = extra as String
                val book = context as StringState
                val owner = receiver as Book
                val resource = ResourceLoaderCoroutine(3, book)
                // Paragraphs are fetched through a ResourceLoaderCoroutine built from 3 and the
                // StringState.
                val answers = AnswerSender.fetchAnswers(resource) as List<BookParagraph>?
                if (answers != null) {
                    // On success the paragraphs are merged into the book, and book.body is saved
                    // under the payload key as BOOK_PAGE, with a callback built from owner and
                    // markerId.
                    Book.mergeParagraphs(owner, answers)
                    CacheManager.saveStringAsync(
                        book.body,
                        payload as String,
                        ImageCacheType.BOOK_PAGE,
                        zzal(16, owner, markerId)::invoke
                    )
                } else {
                    // A null fetch result sends a page event for markerId instead of caching.
                    Book.sendPageEvent(owner, markerId)
                }
            }

            7 -> {
                val flag = receiver as StringState
                val repo = context as DictionaryRepository
                val word = payload as String
                // Decoding and syncing run only when flag.value is true. The word lookup below
                // runs either way.
                if (flag.value) {
                    val dictionary = AppUtils.decodeFromJson(
                        flag.body,
                        DictionaryWord.serializer()
                    )
                    if (dictionary != null) {
                        // After the sync, the completed count goes up by one when trainingData and
                        // its count are non-null, so 4 becomes 5.
                        DictionaryRepository.syncWords(repo, ItemMatcher(dictionary, 1))
                        val progress = repo.trainingData
                        val next = progress?.getCompletedCount()
                        if (next != null) {
                            repo.trainingData?.setCompletedCount(next + 1)
                        }
                    }
                }
                DictionaryRepository.instance
                // The id lookup always runs, and its result goes to the ResultCallback in extra.
                val result = repo.findWordId(word)
                (extra as ResultCallback).invoke(result)
            }

        }
        // Every path ends here and returns Unit.
        return Unit
    }
}
