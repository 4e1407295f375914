/*
 * Carries the payment URL metadata response, which has four required fields and two nullable ones.
 * Its companion array lends status serializers to PaymentUrlMetaInfoResponseDtoSerializer. That
 * serializer's decoded values and presence bitmask enter through the second constructor.
 */
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = PaymentUrlMetaInfoResponseDtoSerializer::class)
public data class PaymentUrlMetaInfoResponseDto(
  public val orderToken: String,
  public val merchantId: String,
  public val longUrl: String,
  public val orderStatus: SimplifiedPaymentStatus,
  public val lastTransactionStatus: SimplifiedPaymentStatus?,
  public val returnUrl: String?,
) {
  public companion object {
    /**
     * Indexed by element position, with only slots 3 and 4 holding serializers. The serializer
     * dereferences both slots, so they must stay non-null.
     */
    @JvmField
    public val childSerializers: Array<KSerializer<*>?> = arrayOf(null, null, null,
        SimplifiedPaymentStatus.serializer(), SimplifiedPaymentStatus.serializer(), null)
  }

  // Used by the serializer; each bit of seen1 marks a field read from the input.
  public constructor(
    seen1: Int,
    orderToken: String?,
    merchantId: String?,
    longUrl: String?,
    orderStatus: SimplifiedPaymentStatus?,
    lastTransactionStatus: SimplifiedPaymentStatus?,
    returnUrl: String?,
  ) : this(
      if (15 != (seen1 and 15)) {
        // Mask 15 requires bits 1, 2, 4 and 8, the four required fields. For example, seen1 = 7
        // lacks orderStatus and throws here, while missing optional bits 16 or 32 just yield null.
        throwMissingFieldException(seen1, 15, PaymentUrlMetaInfoResponseDtoSerializer.descriptor)
        // throwMissingFieldException always throws
        throw NullPointerException()
      } else {
        orderToken as String
      },
      merchantId as String,
      longUrl as String,
      orderStatus as SimplifiedPaymentStatus,
      if ((seen1 and 16) == 0) null else lastTransactionStatus,
      if ((seen1 and 32) == 0) null else returnUrl,
  )
}
