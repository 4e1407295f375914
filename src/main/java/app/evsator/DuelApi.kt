package app.evsator

import app.api.ApiClient
import app.billing.AppUtils
import app.fragments.duel.HintType
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The duel's hints. */
object DuelApi {
    /**
     * Uses [hintType] on the current question of [game]; an accepted request means the hint is
     * used ([onUsed] true), a refused or failed one ends in [onFailed].
     */
    fun useHint(game: InputQuestion, hintType: HintType, onUsed: (Boolean) -> Unit, onFailed: () -> Unit) {
        val body = JsonObject(
            mapOf(
                "type" to JsonPrimitive(hintType.name.lowercase()),
                "roundNum" to JsonPrimitive(game.getCurrentRoundNumber()),
                "questionNum" to JsonPrimitive(game.getCurrentQuestionNumber())
            )
        )
        ApiClient().post("/games/duel/${game.id}/hints", AppUtils.json.encodeToString(JsonObject.serializer(), body)) { success: Boolean ->
            if (success) onUsed(true) else onFailed()
        }
    }
}
