package app.fragments.duel

import app.billing.AppContext

/**
 * Statements of DuelGameFragment that call a member standing nowhere in the tree
 * (android.support.v4.media.session.zzb.zzaw, the duel hint request: no class declares it and no
 * hint endpoint stands in the tree, so the request can't be written); kept aside, not built: see README.
 * The touch lock goes with it, since only the request's two callbacks turn touch back on.
 */
private fun leftOutStatements() {
    // DuelGameFragment.createHint, the body of iconHint's click listener (first-commit lines 385-392):
            // Touch stays off until one of the two callbacks below turns it back on.
            AppContext.current?.touchEnabled = false
            android.support.v4.media.session.zzb.zzaw(
                gameInfo!!,
                hintType,
                weakCallback { used: Boolean -> onHintActionFinished(used, hintType, iconHint, hintSize, iconHalf, lblHint) },
                weakCallback { onHintActionFailed() }
            )
}
