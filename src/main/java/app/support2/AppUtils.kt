package app.support2

import androidx.compose.foundation.lazy.layout.zzal
import api.SupportAppUtils
import app.evsator.GameState

/** More words for a Danetka game under way. */
object AppUtils {
    /** Adds a batch of words that [state] doesn't hold yet (zzal 18), then [onDone]; [onError] when none came. */
    @JvmStatic
    fun sendRating(state: GameState, onDone: () -> Any?, onError: () -> Any?) {
        SupportAppUtils.postRatingRequest(state.gameMode, state.pendingWords + state.usedWords, zzal(18, state, onDone), onError)
    }
}
