/*
 * Parses one server response and stores the value in a field of a ProgressRecord2, with both the
 * field and the expected body shape chosen by selector. Selectors 0 and 2 read the integer under
 * "count" in a JSON object, and 1 and 3 read a plain integer body. Selector 4 reads the first
 * object of a JSON array as TrainingSettings, and any other value decodes Durations. On success
 * the value is written and onSuccess runs. A failed response, a wrong shape or a missing value
 * calls onFailure and leaves the target unchanged.
 */
package app.evsator

import androidx.compose.runtime.zzp
import app.billing.AppUtils
import app.billing.StringState
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

internal class VocabularyTestResponseHandler : (StringState) -> Unit {

    val target: ProgressRecord2

    val onSuccess: zzp

    val onFailure: () -> Unit

    private val selector: Int

    constructor(target: ProgressRecord2, onSuccess: zzp, onFailure: () -> Unit, selector: Int) {
        this.target = target
        this.onSuccess = onSuccess
        this.onFailure = onFailure
        this.selector = selector
    }

    override fun invoke(response: StringState) {
        when (selector) {
            0 -> {
                val totalCount: Int?

                if (response.value)
                    // A body that is not an object, that lacks "count" or whose count is not an
                    // integer gives null: {"count": 12} gives 12 and {"count": 1.5} gives null. A
                    // count that is itself an object or an array makes jsonPrimitive throw
                    // instead.
                    totalCount = (AppUtils.parseJsonObject(response.body) as? JsonObject)?.get("count")?.let { it.jsonPrimitive.intOrNull }
                else
                    totalCount = null

                if (totalCount != null) {
                    target.startPosition = totalCount
                    onSuccess.invoke()
                } else {
                    onFailure.invoke()
                }
            }

            1 -> {
                val totalCount: Int?

                if (response.value)
                    // toIntOrNull neither trims nor rounds: "42" gives 42, but " 42" or "42.0"
                    // gives null, so onFailure runs.
                    totalCount = response.body.toIntOrNull()
                else
                    totalCount = null
                if (totalCount != null) {
                    target.totalCount = totalCount
                    onSuccess.invoke()
                } else {
                    onFailure.invoke()
                }
            }

            2 -> {
                val totalCount: Int?

                if (response.value)
                    totalCount = (AppUtils.parseJsonObject(response.body) as? JsonObject)?.get("count")?.let { it.jsonPrimitive.intOrNull }
                else
                    totalCount = null

                if (totalCount != null) {
                    target.endPosition = totalCount
                    onSuccess.invoke()
                } else {
                    onFailure.invoke()
                }
            }

            3 -> {
                val totalCount: Int?

                if (response.value)
                    totalCount = response.body.toIntOrNull()
                else
                    totalCount = null
                if (totalCount != null) {
                    target.completedCount = totalCount
                    onSuccess.invoke()
                } else {
                    onFailure.invoke()
                }
            }

            4  -> {
                val settings: TrainingSettings?

                if (response.value)
                    // The body must be a JSON array. The value firstOrNull returns for it must be a
                    // JsonObject, which is re-encoded to text and decoded as TrainingSettings.
                    settings = (AppUtils.parseJsonObject(response.body) as? JsonArray)?.let { it.firstOrNull() }
                        ?.let { it as? JsonObject }
                        ?.let { AppUtils.decodeFromJson(AppUtils.json.encodeToString(JsonObject.serializer(), it), TrainingSettings.serializer()) }
                else
                    settings = null
                // An empty array, or a first element that is not an object, yields null here and
                // ends in onFailure.
                if (settings != null) {
                    target.status = settings
                    onSuccess.invoke()
                } else {
                    onFailure.invoke()
                }
            }

            else -> {
                val durations: Durations?

                if (response.value)
                    // Unlike the other branches, the whole body is decoded as Durations in one
                    // step.
                    durations = AppUtils.decodeFromJson(response.body, Durations.Companion.serializer()) as Durations?
                else
                    durations = null
                if (durations != null) {
                    target.owner = durations
                    onSuccess.invoke()
                } else {
                    onFailure.invoke()
                }
            }
        }
    }
}
