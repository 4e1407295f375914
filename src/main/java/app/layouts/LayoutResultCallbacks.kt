package app.layouts

import app.async.handlers.SuspendTask
import app.billing.AppUtils
import app.billing.StringState
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * A response callback chosen by kind. Kind 3, the only one built (androidx.compose.foundation.lazy.layout.zzv
 * kind 16), answers one knowledge's tests request: each answer saved on the server (test_id, num, answer,
 * is_right, as the work screen posts them) is rebuilt into the local progress of the knowledge [second] (its
 * id) by SuspendTask kind 6, then the response is counted through [first] (the shared counter that opens the
 * lesson once each knowledge has answered).
 */
class LayoutResultCallbacks(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : (StringState) -> Any? {

    override fun invoke(response: StringState): Any? {
        when (kind) {
            3 -> {
                val answers = if (response.value) AppUtils.parseJsonObject(response.body) as? JsonArray else null
                answers?.forEach { item ->
                    val answer = item.jsonObject
                    runBlocking {
                        SuspendTask(6, second as Int, answer["test_id"]?.jsonPrimitive?.intOrNull, answer["answer"]?.jsonPrimitive?.content,
                            answer["is_right"]?.jsonPrimitive?.intOrNull, answer["num"]?.jsonPrimitive?.intOrNull).invokeSuspend()
                    }
                }
                (first as Function0<*>).invoke()
            }
        }
        return Unit
    }
}
