package app.layouts

import app.billing.StringState

/**
 * A response callback chosen by kind. Kind 3, the only one built (androidx.compose.foundation.lazy.layout.zzv
 * kind 16), answers one knowledge's tests request: every response, whatever it holds, is counted
 * through [first] (the shared counter that opens the lesson once each knowledge has answered).
 * What the response body does for the knowledge [second] (its id) can't be read from the caller:
 * the body is not used.
 */
class LayoutResultCallbacks(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : (StringState) -> Any? {

    override fun invoke(response: StringState): Any? {
        when (kind) {
            3 -> (first as Function0<*>).invoke()
        }
        return Unit
    }
}
