package app.billing

import app.api.ApiClient
import app.common.AnswerSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Background step of the cache: [kind] 0 and 1 run a task on [payload] and hand the result to [callback],
 * 2 and 3 download [path] through an [ApiClient].
 */
class SuspendLoad(private val kind: Int, private val callback: Any?, private val path: String, private val payload: Any?) : suspend () -> Unit {
    /** The order the feed loader passes: [continuation] is unused. */
    constructor(callback: Any?, payload: Any?, path: String, continuation: Any?, kind: Int) : this(kind, callback, path, payload)

    override suspend fun invoke() {
        when (kind) {
            // The cast to List or Boolean throws if the task returns another type.
            0 -> (AnswerSender.runTask(SuspendTaskLambda(payload as ArrayList<*>, path, null, 0) as suspend () -> Any?) as List<*>).let { withContext(Dispatchers.Main) { (callback as (Any?) -> Unit).invoke(it) } }
            1 -> (callback as (Any?) -> Unit).invoke(AnswerSender.runTask(SuspendTaskLambda(payload as ByteArray, path, null, 1) as suspend () -> Any?) as Boolean)
            2 -> ApiClient.downloadUrl(callback as ApiClient, path, payload as ImageCallback)
            else -> ApiClient.downloadUrl(payload as ApiClient, path, callback as (Any?) -> Unit)
        }
    }
}
