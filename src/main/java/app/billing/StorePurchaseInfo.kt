/*
 * Serializable store product record: ID, price in micros, currency and display text.
 */
package app.billing

import kotlinx.serialization.Serializable

@Serializable
data class StorePurchaseInfo(
    val id: String,
    val microsPrice: Long,
    val currency: String,
    val formattedPrice: String
)
