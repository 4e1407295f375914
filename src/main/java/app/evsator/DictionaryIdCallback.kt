/*
 * Turns a server reply into a dictionary id and passes it, with the word data held in the
 * constructor, to saveItem on a coroutine launched through AnswerSender. The kind field picks how
 * the id is read: kind 0 expects a dictionaryIds array, and any other kind expects a single id
 * field. Every failure path ends in callback(null): an unsuccessful response, a body that does not
 * parse as an object, or a missing id.
 */
package app.evsator

import app.EvsaTor.DictionaryRepository
import app.billing.AppUtils
import app.billing.StringState
import app.common.AnswerSender
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

class DictionaryIdCallback(
    private val callback: ResultCallback,
    private val dictionaryType: Int,
    private val languageId: Int,
    private val text: String,
    private val translation: String,
    private val filename: String,
    private val apiManager: DictionaryRepository,
    private val kind: Int,
) : (StringState) -> Unit {
    override fun invoke(response: StringState) {
        when (kind) {
            0 -> {
                if (response.value) {
                    val json = (AppUtils.parseJsonObject(response.body) as? JsonObject)
                    val idList = json?.get("dictionaryIds")?.jsonArray
                    // Only the first array element is used, so for a body like
                    // {"dictionaryIds":[42,7]} the id is 42; an empty array or a non-numeric first
                    // element yields null.
                    val id = idList?.firstOrNull()?.jsonPrimitive?.longOrNull
                    if (id != null) {
                        AnswerSender.launch {
                            apiManager.saveItem(
                                id,
                                dictionaryType,
                                languageId,
                                text,
                                translation,
                                filename,
                                callback
                            )
                        }
                    } else callback(null)
                } else callback(null)
            }
            else -> {
                if (response.value) {
                    val json = (AppUtils.parseJsonObject(response.body) as? JsonObject)
                    // The id is read as an Int and widened, so {"id":5} gives 5L, while a value
                    // that does not parse as an Int leaves id null and ends in callback(null).
                    val id = json?.get("id")?.jsonPrimitive?.intOrNull?.toLong()
                    if (id != null) {
                        AnswerSender.launch {
                            apiManager.saveItem(
                                id,
                                dictionaryType,
                                languageId,
                                text,
                                translation,
                                filename,
                                callback
                            )
                        }
                    } else callback(null)
                } else callback(null)
            }
        }

    }
}
