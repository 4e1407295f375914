package app.billing

import app.ui.util.AbstractDecoder
import kotlinx.coroutines.runBlocking
import com.my.tracker.MyTracker
import handlers.ConnectionListener
import io.appmetrica.analytics.AppMetrica
import kotlin.coroutines.suspendCoroutine
import kotlin.coroutines.resume
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.KSerializer
import localization.Strings

/**
 * Gathers device/user identifiers from various analytics providers and logs them
 * as an "ids_captured" event whenever they differ from the last captured set.
 *
 * @param sendUserId Whether the current user's id is included as "pe_user_id".
 * @param timestamp Value reported in the event's "timestamp" field.
 */
class IdsCollector(
    private val sendUserId: Boolean,
    private val timestamp: Long
) {
    /**
     * Entries with empty content are filtered out, so a missing activity or sendUserId = false
     * simply omits those ids. mapOf keeps insertion order, which keeps the encoding stable for the
     * change check.
     */
    suspend fun collect() {
        // Let's build the list of IDs we have.
        val allidsMap = mapOf(
            "idfv" to JsonPrimitive("") as kotlinx.serialization.json.JsonElement,
            "idfa" to JsonPrimitive("") as kotlinx.serialization.json.JsonElement,
            "appmetrica_device_id" to JsonPrimitive(
                AppContext.activity?.let {
                    // Reads the device id only when an activity exists; otherwise the empty string
                    // drops the entry.
                    AppMetrica.getDeviceId(
                        it
                    )
                } ?: "") as kotlinx.serialization.json.JsonElement,
            "firebase_user_pseudo_id" to JsonPrimitive(
                getFirebaseUserPseudoParams()) as kotlinx.serialization.json.JsonElement,
            "firebase_advertising_id" to JsonPrimitive(
                runBlocking { (AdvertisingIdFetcher(1, null) as suspend () -> Any?).invoke() } as String
            ) as kotlinx.serialization.json.JsonElement,
            "gaid" to JsonPrimitive(
                runBlocking { (AdvertisingIdFetcher(1, null) as suspend () -> Any?).invoke() } as String
            ) as kotlinx.serialization.json.JsonElement,
            "oaid" to JsonPrimitive("") as kotlinx.serialization.json.JsonElement,
            "carrot_id" to JsonPrimitive(
                Strings.loadPref("carrot_id")
            ) as kotlinx.serialization.json.JsonElement,
            "mytracker_instance_id" to JsonPrimitive(
                AppContext.activity?.let { MyTracker.getInstanceId(it) } ?: ""
            ) as kotlinx.serialization.json.JsonElement,
            "pe_user_id" to JsonPrimitive(
                if (sendUserId) {
                    // Included only when sendUserId is true. Otherwise the empty value is filtered
                    // out.
                    AbstractDecoder.getConfig().user.id.toString()
                } else "") as kotlinx.serialization.json.JsonElement
        )
            .filterValues { (it as JsonPrimitive).content.isNotEmpty() }

        // Convert the filtered map into a Json object.
        val valuesJsonObject = kotlinx.serialization.json.JsonObject(allidsMap)
        // The timestamp is not part of this encoding. A new timestamp with the same ids is treated
        // as unchanged and logs nothing.
        val encodedPayload = JsonProvider.json.encodeToString(
            kotlinx.serialization.json.JsonObject.Companion.serializer() as KSerializer<Any?>,
            valuesJsonObject
        )
        // The new set is stored before the event is built, so the next call compares against it
        // even if building the event fails.
        if (encodedPayload != AbstractDecoder.emptyText) {
            AbstractDecoder.emptyText = encodedPayload
        } else {
            // Unchanged since the last capture.
            return
        }
        val payload = mapOf(
            "timestamp" to JsonPrimitive(timestamp.toString()) as kotlinx.serialization.json.JsonElement,
            "event_name" to JsonPrimitive("ids_captured") as kotlinx.serialization.json.JsonElement,
            "track_ids" to valuesJsonObject as kotlinx.serialization.json.JsonElement
        )

        val finalPayloadJsonObject = kotlinx.serialization.json.JsonObject(payload)

        val encodedEvent = JsonProvider.json.encodeToString(
            kotlinx.serialization.json.JsonObject.Companion.serializer() as KSerializer<Any?>,
            finalPayloadJsonObject
        )
        // The event is written to AppContext.log only.
        AppContext.log("postJson - $encodedEvent")
   }

    // Suspends until Firebase Analytics reports the id; resumes with an empty id when analytics is unavailable or the lookup fails.
    private suspend fun getFirebaseUserPseudoParams() = suspendCoroutine<String> { continuation -> AbstractDecoder.analytics?.let { instance ->
        instance.appInstanceId
            .addOnSuccessListener(ConnectionListener(16, continuation))
            .addOnFailureListener { continuation.resume("") } } ?: continuation.resume("")
    }
}
