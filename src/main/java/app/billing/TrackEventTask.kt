package app.billing

import io.jaldafen.android.core.main.CarrotSDK
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Waits 2 seconds, then sends a single event to ZaldaRa.
 *
 * The [params] map is encoded as a [JsonObject] and sent via [CarrotSDK.trackEvent].
 * Two event names are mapped to readable titles: "page_visit" becomes a screen open event
 * and "session_start" becomes an app entry event. For page visits, the "screen" param is also
 * forwarded to [CarrotSDK.trackScreen].
 */
internal suspend fun trackEvent(params: Map<String, String>, eventName: String) {
    val debounceIntervalMs = 2000L
    // Every call waits the full 2 seconds before sending. Nothing here drops an earlier call.
    delay(debounceIntervalMs)

    val paramsList = ArrayList<Pair<String, JsonPrimitive>>(params.size)
    params.forEach { (key, param) ->
        paramsList.add(Pair(key, JsonPrimitive(param)))
    }
    val jsonParams = paramsList.toMap()
    val encodingPolicy = JsonObject(jsonParams)

    // Names are matched ignoring case, so "PAGE_VISIT" also gets the title. Any other name is sent
    // unchanged.
    val eventTitle = when {
        eventName.equals("page_visit", ignoreCase = true) -> "Открыл экран приложения"
        eventName.equals("session_start", ignoreCase = true) -> "Зашел в приложение"
        else -> eventName
    }
    val json = AppUtils.json
    CarrotSDK.trackEvent(eventTitle, json.encodeToString(JsonObject.serializer(), encodingPolicy))

    // The screen is tracked after the event. A page visit without a "screen" param still sends the
    // event.
    if (eventName.equals("page_visit", ignoreCase = true)) {
        val screenName = params["screen"]
        if (screenName != null) CarrotSDK.trackScreen(screenName)
    }
}
