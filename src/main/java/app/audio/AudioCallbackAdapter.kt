package app.audio

import app.evsator.AuthManager
import app.evsator.OnboardingManager
import app.billing.StringState
import androidx.compose.ui.input.pointer.PointerInputChange

/** One-argument callbacks around an optional [callback], picked by [kind]. */
class AudioCallbackAdapter : (Any?) -> Any? {
    // Kinds 0, 1 and 4 are created; 2, 3 and 5 stand in AudioCallbackAdapterLeftOut.kt.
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
            4 -> {
                value as StringState
                OnboardingManager.refresh()
                callback!!.invoke()
                return Unit
            }
            else -> {
                value as PointerInputChange
                callback!!.invoke()
                return Unit
            }
        }
    }
}
