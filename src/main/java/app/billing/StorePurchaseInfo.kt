package app.billing

/**
 * Immutable value; instances with equal fields compare and hash alike.
 */
data class StorePurchaseInfo(
    val id: String,
    val microsPrice: Long,
    val currency: String,
    val formattedPrice: String
)
