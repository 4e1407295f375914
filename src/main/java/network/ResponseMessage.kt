package network

import app.billing.AppUtils
import app.billing.StringState

/** The server's "message" in a reply body (AppUtils.extractMessage); null when the body has none. */
fun StringState.extractMessage(): String? = AppUtils.extractMessage(body)

/**
 * A failed reply's error for callers that read error.message: the server's "message" in the body
 * (extractMessage) as a Throwable; null when the body has none.
 */
val StringState.error: Throwable? get() = extractMessage()?.let { Throwable(it) }
