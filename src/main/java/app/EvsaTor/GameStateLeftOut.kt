// Statements of GameState left out (wave-3 rule, decision D5): AppUtils.sendRating loads more Danetka words for the game, from an
// endpoint that stands nowhere in the tree; app.support2.AppUtils stands nowhere. Kept aside, not built: see README.
package app.evsator

import app.support2.AppUtils

private fun leftOutStatements(state: GameState, candidates: List<DanetkaWord>, word: DanetkaWord?, errorCallback: () -> Unit, callback: (DanetkaWord?) -> Unit) {
    // stood at GameState.kt:45-48 in nextWord(), before the pick:
        // Fewer than 10 candidates triggers AppUtils.sendRating before the pick.
        if (candidates.size < 10) {
            AppUtils.sendRating(this, ConstantProvider(7), ConstantProvider(7))
        }
    // stood at GameState.kt:58-61 in requestWord(), before callback(word):
        // When no word is found, the callback is still invoked with null right after sendRating.
        if (word == null) {
            AppUtils.sendRating(this, zzp(this, callback, errorCallback, 8), errorCallback)
        }
}
