package network

import app.billing.AppUtils
import app.billing.StringState

/** The server's "message" in a reply body (AppUtils.extractMessage); null when the body has none. */
fun StringState.extractMessage(): String? = AppUtils.extractMessage(body)
