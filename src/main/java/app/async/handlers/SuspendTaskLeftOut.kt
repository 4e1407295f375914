// Branches of SuspendTask that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README.
// SuspendTask is created by tasks/ContextHolder (its body), with kinds 5 (CaseHandler: a book page reply) and 7
// (CaseHandler: a created dictionary word), and kind 6 by app.layouts.LayoutResultCallbacks; kinds 0-4 and the
// else branch below are made nowhere.
package app.async.handlers

import androidx.compose.runtime.zzdb
import app.api.ApiClient
import app.evsator.InputAnswer
import app.evsator.ItemList2
import app.evsator.ListeningAnswer
import app.evsator.PhraseImgLinkAnswer
import app.evsator.PhrasesLinkAnswer
import app.evsator.PuzzlesAnswer
import app.evsator.SelectAnswer
import app.evsator.SelectImgSoundAnswer
import app.evsator.SelectSoundAnswer
import app.evsator.SelectSoundImgAnswer
import app.evsator.SelectTextAnswer
import evsator.TaskAnswer
import app.evsator.TeacherKnowledgeLocalProgress
import app.EvsaTor.KnowledgeProgressApi
import app.billing.BookSegmentSyncJob
import kotlinx.coroutines.withContext
import kotlin.jvm.functions.Function2
import network.RequestParams
import kotlinx.serialization.json.JsonObject
import app.net.ErrorHandler
import kotlinx.serialization.KSerializer
import kotlin.Pair as KeyValue
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Runs one of several jobs chosen by kind, casting the untyped arguments to what that branch
 * needs; a wrong type for the chosen kind throws ClassCastException. Kind 1 returns the updated
 * value, and every other kind returns Unit.
 */
private suspend fun leftOutKinds(kind: Int, knowledgeId: Int, payload: Any?, receiver: Any?, context: Any?, extra: Any?): Any? {
        when (kind) {
            0 -> {
                val ref = context as Ref.ObjectRef<Any?>
                val cache = payload as CacheEntry
                val counter = extra as Ref.IntRef
                try {
                    // Kind 0 reads the value into ref first and the count second, so a failure
                    // while reading the count still leaves the fetched value in ref for the catch
                    // to store.
                    ref.element = cache.fetchValue()
                    counter.element = (cache.valueProvider().readInt() as Number).toInt()
                } catch (err: ComposeUtils) {
                    // on failure, store the last fetched value and take the count from that
                    val value = cache.storeValue(ref.element, true)
                    counter.element = (value as Number).toInt()
                }
            }

            1 -> {
                val cache = payload as CacheEntry
                val holder = CacheEntry.loadHolder(cache, true)
                val target = context as kotlin.coroutines.CoroutineContext
                val updater = extra as Function2<Any?, Any?, Any?>
                // The updater runs in the given context against the loaded holder, and its result
                // is the new value.
                val updated = withContext(target, zzdb(updater, holder, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
                val snapshot = holder.value
                // If the held value's hash no longer matches the one recorded at load, the value
                // was changed in place during the update, so the branch throws instead of saving.
                if ((snapshot?.hashCode() ?: 0) != holder.hash) {
                    throw IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
                }
                // An update that returns a value equal to the held one writes nothing.
                if (holder.value != updated) {
                    cache.storeValue(updated, true)
                }
                return updated
            }

            2 -> {
                val client = receiver as ApiClient
                val path = payload as String
                val params = context as RequestParams
                val callback = extra as Function1<Any?, Unit>
                // With the DELETE method and params that are not a String, the params go in the
                // query and no body is sent; the callback gets the StringState.
                ApiClient.loadDelete(client, path, params, callback)
            }

            3 -> {
                val client = receiver as ApiClient
                val endpoint = payload as String
                val data = context as ByteArray
                val error = extra as ErrorHandler
                // The bytes are posted as an application/octet-stream body, and the error handler
                // is called with false only when the status is not 2xx.
                ApiClient.uploadFile(client, endpoint, data, error)
            }

            4 -> {
                val client = receiver as ApiClient
                val endpoint = payload as String
                val data = context as ByteArray
                val callback = extra as Function1<Any?, Unit>
                // The callback gets true for a 2xx status and false otherwise.
                ApiClient.uploadFileWithCallback(client, endpoint, data, callback)
            }

            else -> {
                val repo = receiver as DictionaryRepository
                val list = context as ItemList2
                val callback = payload as Function1<Any?, Unit>
                val tag = extra
                DictionaryRepository.instance
                // The sync job is built from the list's items with kind 4 and passed to
                // fetchAnswers before the progress is updated.
                val syncJob = BookSegmentSyncJob(repo, list.items, null, 4)
                AnswerSender.fetchAnswers(syncJob)
                val progress = repo.trainingData
                // The total count is set only when training data exists.
                progress?.totalCount = repo.phraseCount
                // The callback is handed the extra argument as it came.
                callback.invoke(tag)
            }
        }
        return Unit
}
