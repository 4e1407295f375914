/*
 * Pairs a PaymentMethod with its config as JSON, which may be null.
 */
package app.evsator

import kotlinx.serialization.json.JsonElement

data class DesktopPaymentMethodWithMerchantConfig(
  val method: PaymentMethod,
  val config: JsonElement?
)
