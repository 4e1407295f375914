package api

import app.api.ApiClient
import app.billing.StringState
import app.evsator.DanetkaWord
import app.evsator.DanetkaWordSerializer
import app.evsator.GameMode
import kotlinx.serialization.builtins.ListSerializer
import network.JsonParser
import network.RequestParams

/** The Danetka game's words. */
object SupportAppUtils {
    /**
     * A batch of words for a game of [mode], without the ids of [leaveOut] (words the game already
     * has); a failed request or an answer that doesn't decode ends in [onError].
     */
    @JvmStatic
    fun postRatingRequest(mode: GameMode, leaveOut: List<DanetkaWord>, onWords: (List<DanetkaWord>) -> Any?, onError: () -> Any?) {
        val params = RequestParams(1)
        params.put("mode", mode.name.lowercase())
        params.put("exclude", leaveOut.joinToString(",") { it.id.toString() })
        ApiClient(7).get("/words/danetka/words", params) { response: StringState ->
            val words = if (response.value) JsonParser.decode(response.body, ListSerializer(DanetkaWordSerializer)) else null
            if (words != null) onWords(words) else onError()
        }
    }
}
