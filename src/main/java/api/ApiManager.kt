package api

import app.api.ApiClient
import app.billing.JsonCodec
import app.billing.StringState
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf

/** Typed GET requests for the game screens: the answer body decoded with the given Json. */
object ApiManager {
    @JvmField
    val json: Json = JsonCodec.json

    /**
     * Sends [params] as the query of a GET to [path]. A 2xx answer goes to [onSuccess] decoded
     * (null when the body does not decode); any other answer runs [onError]. [owner] and
     * [refresh] are accepted as the callers pass them.
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    inline fun <reified T> request(
        owner: Any?,
        path: String,
        refresh: Boolean,
        json: Json,
        noinline onSuccess: (T) -> Unit,
        noinline onError: () -> Unit,
        vararg params: Pair<String, Any?>
    ) {
        // Found at run time: the models the screens read may be Java classes with a Companion serializer.
        val decoder = serializer(typeOf<T>())
        ApiClient().get(path, params.toList()) { state: StringState ->
            if (state.value) {
                (onSuccess as (Any?) -> Unit)(runCatching { json.decodeFromString(decoder, state.body) }.getOrNull())
            } else {
                onError()
            }
        }
    }
}
