package app.audio

import app.evsator.AuthManager
import app.evsator.OnboardingManager
import app.billing.StringState
import geometry.FloatPairValue
import androidx.compose.ui.input.pointer.PointerInputChange as PlaybackEvent
import responses.ResponseData

/** One-argument callbacks around an optional [callback], picked by [kind]. */
class AudioCallbackAdapter : (Any?) -> Any? {
    val kind: Int
    val callback: (() -> Any?)?

    constructor(kind: Int, callback: (() -> Any?)?) {
        this.kind = kind
        // Loads the shared manager before the callback is stored.
        AuthManager.shared
        this.callback = callback
    }

    /**
     * The manager argument is not stored; the kind is always 4.
     */
    constructor(manager: OnboardingManager, callback: (() -> Any?)?) {
        kind = 4
        this.callback = callback
    }

    /**
     * The flag is ignored.
     */
    constructor(callback: (() -> Any?)?, kind: Int, flag: Boolean) {
        this.kind = kind
        this.callback = callback
    }

    override fun invoke(value: Any?): Any? {
        // Kinds 0 to 3 skip a null callback; kinds 4, 5 and the default branch throw
        // NullPointerException on one.
        when (kind) {
            0 -> {
                val path = value as String
                // Only an empty path runs the callback.
                if (path.length == 0) {
                    callback?.invoke()
                }
                return Unit
            }
            1 -> {
                // Cast only to check the type; the value itself is not used.
                value as StringState
                callback?.invoke()
                return Unit
            }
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
            4 -> {
                value as StringState
                OnboardingManager.refresh()
                callback!!.invoke()
                return Unit
            }
            5 -> {
                value as ResponseData
                // The callback must return a FloatPairValue, or the cast throws.
                return callback!!.invoke() as FloatPairValue
            }
            else -> {
                value as PlaybackEvent
                callback!!.invoke()
                return Unit
            }
        }
    }
}
