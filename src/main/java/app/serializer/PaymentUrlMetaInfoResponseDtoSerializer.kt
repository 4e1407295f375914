/*
 * Encodes and decodes PaymentUrlMetaInfoResponseDto as a six-element structure keyed by snake_case
 * names. The two status elements go through serializers held in the DTO's companion array, and the
 * last two elements are optional and nullable. serialize skips those when null unless the encoder
 * asks for defaults. deserialize gives every element its own presence bit and lets the DTO
 * constructor reject input missing a required one.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

public object PaymentUrlMetaInfoResponseDtoSerializer :
    GeneratedSerializer<PaymentUrlMetaInfoResponseDto> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "com.yandex.pay.data.network.pay.models.redirect.PaymentUrlMetaInfoResponseDto",
      PaymentUrlMetaInfoResponseDtoSerializer, 6).also {
    it.addElement("order_token", false)
    it.addElement("merchant_id", false)
    // Wire keys differ from property names here and below: full_payment_url fills longUrl,
    // simplified_status fills orderStatus, and simplified_current_status fills
    // lastTransactionStatus.
    it.addElement("full_payment_url", false)
    it.addElement("simplified_status", false)
    // True marks these last two elements as optional, so input may omit them and the DTO then
    // receives null.
    it.addElement("simplified_current_status", true)
    it.addElement("return_url", true)
  }

  /**
   * Follows the descriptor's element order. Element 3 reuses the companion's serializer via !!,
   * and elements 4 and 5 are wrapped with nullable to match their nullable properties.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    val children = PaymentUrlMetaInfoResponseDto.childSerializers
    val stringSerializer = String.serializer()
    return arrayOf<KSerializer<*>>(stringSerializer, stringSerializer, stringSerializer, children[3]!!,
        (children[4] as KSerializer<SimplifiedPaymentStatus>).nullable, stringSerializer.nullable)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

  override fun serialize(encoder: Encoder, value: PaymentUrlMetaInfoResponseDto) {
    val descriptor = this@PaymentUrlMetaInfoResponseDtoSerializer.descriptor
    val input = encoder.beginStructure(descriptor)
    val children = PaymentUrlMetaInfoResponseDto.childSerializers
    input.encodeStringElement(descriptor, 0, value.orderToken)
    input.encodeStringElement(descriptor, 1, value.merchantId)
    input.encodeStringElement(descriptor, 2, value.longUrl)
    input.encodeSerializableElement(descriptor, 3,
        children[3] as KSerializer<SimplifiedPaymentStatus>, value.orderStatus)
    // A null lastTransactionStatus is left out of the output unless shouldEncodeElementDefault
    // returns true, for example under a Json configuration with encodeDefaults; in that case an
    // explicit null is written.
    if (input.shouldEncodeElementDefault(descriptor, 4) || value.lastTransactionStatus != null) {
      input.encodeNullableSerializableElement(descriptor, 4,
          children[4] as KSerializer<SimplifiedPaymentStatus>, value.lastTransactionStatus)
    }
    // The same rule applies to returnUrl: a non-null value is always written, and a null one only
    // when defaults are encoded.
    if (input.shouldEncodeElementDefault(descriptor, 5) || value.returnUrl != null) {
      input.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.returnUrl)
    }
    input.endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): PaymentUrlMetaInfoResponseDto {
    val descriptor = this@PaymentUrlMetaInfoResponseDtoSerializer.descriptor
    var brandNewIndex: Int
    var `local$orderToken`: String? = null
    var `local$merchantId`: String? = null
    var `local$longUrl`: String? = null
    var `local$orderStatus`: SimplifiedPaymentStatus? = null
    var `local$lastTransactionStatus`: SimplifiedPaymentStatus? = null
    var `local$returnUrl`: String? = null
    var `local$input_seen1`: Int = 0
    val children = PaymentUrlMetaInfoResponseDto.childSerializers
    val input = decoder.beginStructure(descriptor)
    var `$flag$finished` = true
    while (`$flag$finished`) {
      // -1 ends decoding. Each known index sets its own bit (1, 2, 4, 8, 16 or 32) before reading,
      // so a body with all six keys yields seen1 = 63.
      brandNewIndex = input.decodeElementIndex(descriptor)
      when (brandNewIndex) {
        -1 -> `$flag$finished` = false
        0, 0 -> {
          `local$input_seen1` = `local$input_seen1` or 1
          `local$orderToken` = input.decodeStringElement(descriptor, 0)
        }
        1, 1 -> {
          `local$input_seen1` = `local$input_seen1` or 2
          `local$merchantId` = input.decodeStringElement(descriptor, 1)
        }
        2, 2 -> {
          `local$input_seen1` = `local$input_seen1` or 4
          `local$longUrl` = input.decodeStringElement(descriptor, 2)
        }
        3, 3 -> {
          `local$input_seen1` = `local$input_seen1` or 8
          // Passes the current local as the previous value the decoder may build on; it is null
          // unless the key already appeared.
          `local$orderStatus` = input.decodeSerializableElement(descriptor, 3,
              children[3] as KSerializer<SimplifiedPaymentStatus>, `local$orderStatus`)
        }
        4, 4 -> {
          `local$input_seen1` = `local$input_seen1` or 16
          // An explicit null is accepted here and still sets bit 16, so the constructor keeps the
          // null.
          `local$lastTransactionStatus` = input.decodeNullableSerializableElement(descriptor, 4,
              children[4] as KSerializer<SimplifiedPaymentStatus>, `local$lastTransactionStatus`)
        }
        5, 5 -> {
          `local$input_seen1` = `local$input_seen1` or 32
          `local$returnUrl` = input.decodeNullableSerializableElement(descriptor, 5,
              String.serializer(), `local$returnUrl`)
        }
        else -> throw UnknownFieldException(brandNewIndex)
      }
    }
    input.endStructure(descriptor)
    // Passes the raw locals to the bitmask constructor. For example, seen1 = 47 (no
    // simplified_current_status) builds with lastTransactionStatus null, while seen1 = 62 lacks
    // order_token and throws.
    return PaymentUrlMetaInfoResponseDto(`local$input_seen1`, `local$orderToken`, `local$merchantId`,
        `local$longUrl`, `local$orderStatus`, `local$lastTransactionStatus`,
        `local$returnUrl`)
  }
}
