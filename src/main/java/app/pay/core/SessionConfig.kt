package app.pay.core

/**
 * Value equality comes from the data class, so all three fields must match.
 */
internal data class SessionConfig(
    val sessionId: String,
    val merchantId: MerchantId,
    val environment: Environment,
)
