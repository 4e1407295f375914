/*
 * Decodes a server reply according to kind and passes the decoded value to onSuccess, or calls
 * onFailure. Kind 0 yields a list of TimeSlot, kind 1 a DictionaryFullWord, and kind 2 the first
 * association string. Any other kind yields a list of StatsRecord. For each kind exactly one of
 * the two callbacks runs, and onFailure covers both an unsuccessful response and a body that
 * cannot be decoded into the expected shape.
 */
package app.evsator

import app.billing.AppUtils
import app.billing.StringState
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.builtins.ListSerializer

class ResponseCallback(
    private val onSuccess: (Any?) -> Unit,
    private val onFailure: () -> Unit,
    private val kind: Int,
) : (StringState) -> Unit {
    override fun invoke(response: StringState) {
        when (kind) {
            0 -> {
                if (response.value) {
                    val timeSlots =
                        AppUtils.decodeFromJson(response.body, ListSerializer(TimeSlot.Companion.serializer()))
                    if (timeSlots != null) {
                        onSuccess(timeSlots)
                    } else onFailure()
                } else onFailure()
            }
            1 -> {
                if (response.value) {
                    val fullWord = AppUtils.decodeFromJson(response.body, DictionaryFullWord.serializer())
                    if (fullWord != null) {
                        onSuccess(fullWord)
                    } else onFailure()
                } else onFailure()
            }
            2 -> {
                if (response.value) {
                    val json = AppUtils.parseJsonObject(response.body) as? JsonObject
                    // An associations array that is missing or empty, or whose first element is
                    // not an object, leads to onFailure; later elements are ignored.
                    val firstAssociation = (json?.get("associations") as? JsonArray)?.elementAtOrNull(0)
                            as? JsonObject
                    // contentOrNull turns a JSON null into null, so {"association":null} also ends
                    // in onFailure.
                    val association = firstAssociation?.get("association")?.jsonPrimitive?.contentOrNull
                    if (association != null) {
                        onSuccess(association)
                    } else onFailure()
                } else onFailure()
            }
            else -> {
                if (response.value) {
                    val bundle = AppUtils.decodeFromJson<StatsBundle>(response.body, StatsBundle.Companion.serializer())
                    val statList = bundle?.entries
                    if (statList != null) {
                        // Gotta add the current stats to this list, if not yet
                        val currentList = mutableListOf<StatsRecord>()
                        currentList.addAll(statList)
                        bundle?.stats?.let { stats ->
                            val sameTotal = statList.firstOrNull { it.total == stats.total }
                            if (sameTotal == null) {
                                currentList.add(stats)
                            }
                        }
                        onSuccess(currentList)
                    } else onFailure()
                } else onFailure()
            }
        }

    }
}
