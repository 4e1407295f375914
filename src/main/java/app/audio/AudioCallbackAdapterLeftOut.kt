package app.audio

import app.evsator.AuthManager
import app.evsator.OnboardingManager
import app.billing.StringState
import geometry.FloatPairValue
import responses.ResponseData

/**
 * Branches of AudioCallbackAdapter that no app code creates (created: 0 by AudioPlayerManager,
 * 1 by CrosswordApi, 4 by OnboardingManager); kept aside, not built: see README.
 */
private class AudioCallbackAdapterLeftOut(val kind: Int, val callback: (() -> Any?)?) {
    private fun leftOutKinds(value: Any?): Any? {
        when (kind) {
            2 -> {
                val manager = AuthManager.shared
                value as StringState
                manager.complete(callback)
                return Unit
            }
            3 -> {
                // Same steps as kind 2.
                val manager = AuthManager.shared
                value as StringState
                manager.complete(callback)
                return Unit
            }
            5 -> {
                value as ResponseData
                // The callback must return a FloatPairValue, or the cast throws.
                return callback!!.invoke() as FloatPairValue
            }
        }
        return Unit
    }
}
