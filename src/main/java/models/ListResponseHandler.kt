package models

import app.billing.AppUtils
import app.billing.StringState
import app.evsator.TrainingHistory
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/**
 * Reads a list reply. Kind 7 (the only one asked for) is the training history: the `allHistory` array of the reply,
 * as ContinuationDispatcher case 7 reads it. A failed request or a reply without the array goes to [onFailure].
 */
class ListResponseHandler(
    private val kind: Int,
    private val onSuccess: (List<TrainingHistory>) -> Unit,
    private val onFailure: () -> Unit
) : (StringState) -> Unit {
    override fun invoke(state: StringState) {
        val json = if (state.value) AppUtils.parseJsonObject(state.body) as? JsonObject else null
        val array = json?.get("allHistory") as? JsonArray
        val entries = array?.let { AppUtils.decodeFromJsonElement(it, ListSerializer(TrainingHistory.serializer())) }
        if (entries != null) onSuccess(entries) else onFailure()
    }
}
