/*
 * Groups a session id with its MerchantId and Environment as one value.
 */
package app.pay.core

import env.Environment

internal data class SessionConfig(
    val sessionId: String,
    val merchantId: MerchantId,
    val environment: Environment,
)
