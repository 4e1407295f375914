@file:OptIn(InternalSerializationApi::class)

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The only field, payment_url, is required. Decoding input without it fails instead of producing
 * an empty URL.
 */
@Serializable(with = PaymentUrlMetaInfoDtoSerializer::class)
public data class PaymentUrlMetaInfoDto(
  public val paymentUrl: String,
) {
  public companion object {}

  // Used by the serializer; each bit of seen1 marks a field read from the input.
  public constructor(seen1: Int, paymentUrl: String?) : this(
      if (1 != (seen1 and 1)) {
        throwMissingFieldException(seen1, 1, PaymentUrlMetaInfoDtoSerializer.descriptor)
        // throwMissingFieldException always throws
        throw NullPointerException()
      } else {
        paymentUrl as String
      }
  )
}
