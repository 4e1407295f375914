/*
 * Acts as a callback that takes a StringState and reports its outcome through onSuccess or
 * onFailure. When the state's value is false, or the body cannot be turned into the expected
 * result, the handler calls onFailure with no argument. Otherwise, kind 0 passes a Boolean to
 * onSuccess, and any other kind passes a Phrase.
 */
package app.evsator

import app.billing.AppUtils
import app.billing.StringState
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

// kind 0 reads a boolean flag under key from the JSON response; any other kind decodes a Phrase
class ResponseHandler2(
    val key: String,
    val onSuccess: (Any) -> Unit,
    val onFailure: () -> Unit,
    val kind:Int,
) : (StringState) -> Unit {
    override fun invoke(result: StringState) {
        when(kind){
            0 -> {
                if (result.value) {
                    val root = AppUtils.parseJsonObject(result.body) as? JsonObject
                    if (root != null) {
                        // booleanOrNull yields null for a JSON null or for text that is not true
                        // or false, and that case leads to onFailure. jsonPrimitive throws if the
                        // value under key is an object or an array.
                        val success = root[key]?.jsonPrimitive?.booleanOrNull

                        if (success != null) {
                            onSuccess(success)
                        } else {
                            onFailure()
                        }
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }
            else -> {
                if (result.value) {
                    val phrase = AppUtils.decodeFromJson(result.body, Phrase.Companion.serializer()) as Phrase?
                    if (phrase != null) {
                        // The key that was passed to the handler is stored on the decoded Phrase
                        // as its source before the Phrase is handed to onSuccess.
                        phrase.source = key
                        onSuccess(phrase)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }
        }
    }
}
