// Statements of DanetkaWorkFragment left out (wave-3 rule, decision D5): the request they make has no endpoint anywhere in the
// tree (no path string, no interface method, no sibling call), and SupportAppUtils stands nowhere; kept aside, not built: see README.
package app.fragments.danetka

import api.SupportAppUtils
import app.evsator.GameState as DanetkaGame

private fun leftOutStatements(gameMode: app.evsator.GameMode, callback: (app.evsator.GameState) -> Unit, errorCallback: () -> Unit) {
    // The Danetka words load (the screen's first load) stood at DanetkaWorkFragment.kt:659-665, in startDownload() after the
    // two weak callbacks: SupportAppUtils.postRatingRequest(mode, words to leave out, success, error); the success wraps the
    // words into a new game for the mode (as the left-out lazy.layout.zzal kind 17 does: GameState(mode) then addWords).
        // The response is wrapped into a new DanetkaGame for this mode.
        SupportAppUtils.postRatingRequest(
            gameMode,
            emptyList(),
            { response -> callback(DanetkaGame(gameMode, response)) },
            errorCallback
        )
}
