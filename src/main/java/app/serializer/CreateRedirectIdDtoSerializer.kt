/*
 * Converts CreateRedirectIdDto to and from a structure with one required string element keyed
 * payment_url. serialize writes that element, and deserialize reads elements in whatever order the
 * decoder yields them. It records each element seen in a bitmask and leaves the missing-field
 * check to the DTO's bitmask constructor.
 */
@file:OptIn(InternalSerializationApi::class)

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

public object CreateRedirectIdDtoSerializer : GeneratedSerializer<CreateRedirectIdDto> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "com.yandex.pay.data.network.pay.models.redirect.CreateRedirectIdDto",
      CreateRedirectIdDtoSerializer, 1).also {
    // Marked non-optional, so decoding input without payment_url fails in the DTO constructor with
    // a missing-field exception.
    it.addElement("payment_url", false)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(String.serializer())

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

  override fun serialize(encoder: Encoder, value: CreateRedirectIdDto) {
    val descriptor = this@CreateRedirectIdDtoSerializer.descriptor
    val input = encoder.beginStructure(descriptor)
    input.encodeStringElement(descriptor, 0, value.paymentUrl)
    input.endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): CreateRedirectIdDto {
    val descriptor = this@CreateRedirectIdDtoSerializer.descriptor
    var brandNewIndex: Int
    var `local$paymentUrl`: String? = null
    var `local$input_seen1`: Int = 0
    val input = decoder.beginStructure(descriptor)
    var `$flag$finished` = true
    while (`$flag$finished`) {
      // Returns -1 once the structure has no more elements; any index other than 0 is rejected as
      // an unknown field.
      brandNewIndex = input.decodeElementIndex(descriptor)
      when (brandNewIndex) {
        -1 -> `$flag$finished` = false
        0, 0 -> {
          // Bit 1 records that payment_url was read. Input lacking it leaves seen1 at 0, and the
          // constructor then throws.
          `local$input_seen1` = `local$input_seen1` or 1
          `local$paymentUrl` = input.decodeStringElement(descriptor, 0)
        }
        else -> throw UnknownFieldException(brandNewIndex)
      }
    }
    // Closes the structure opened by beginStructure before the loop; the two calls form a pair.
    input.endStructure(descriptor)
    return CreateRedirectIdDto(`local$input_seen1`, `local$paymentUrl`)
  }
}
