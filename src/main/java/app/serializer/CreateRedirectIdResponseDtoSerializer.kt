/*
 * Reads and writes CreateRedirectIdResponseDto as a structure with a single required string
 * element, redirect_id. Encoding always emits that element. Decoding loops over the indices the
 * decoder yields and tracks which were present in a bitmask. It then hands the bitmask to the DTO
 * constructor, which enforces presence.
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

public object CreateRedirectIdResponseDtoSerializer :
    GeneratedSerializer<CreateRedirectIdResponseDto> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "com.yandex.pay.data.network.pay.models.redirect.CreateRedirectIdResponseDto",
      CreateRedirectIdResponseDtoSerializer, 1).also {
    // The false flag makes redirect_id required: a body without it decodes to seen1 = 0, and the
    // DTO constructor throws a missing-field exception.
    it.addElement("redirect_id", false)
  }

  /**
   * Holds one entry per descriptor element, in index order, so index 0 maps to the string
   * serializer.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(String.serializer())

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

  override fun serialize(encoder: Encoder, value: CreateRedirectIdResponseDto) {
    val descriptor = this@CreateRedirectIdResponseDtoSerializer.descriptor
    val input = encoder.beginStructure(descriptor)
    input.encodeStringElement(descriptor, 0, value.redirectId)
    input.endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): CreateRedirectIdResponseDto {
    val descriptor = this@CreateRedirectIdResponseDtoSerializer.descriptor
    var brandNewIndex: Int
    var `local$redirectId`: String? = null
    var `local$input_seen1`: Int = 0
    val input = decoder.beginStructure(descriptor)
    var `$flag$finished` = true
    while (`$flag$finished`) {
      // Index -1 ends the loop. Any index other than 0 throws UnknownFieldException, since the
      // descriptor declares only one element.
      brandNewIndex = input.decodeElementIndex(descriptor)
      when (brandNewIndex) {
        -1 -> `$flag$finished` = false
        0, 0 -> {
          `local$input_seen1` = `local$input_seen1` or 1
          `local$redirectId` = input.decodeStringElement(descriptor, 0)
        }
        else -> throw UnknownFieldException(brandNewIndex)
      }
    }
    input.endStructure(descriptor)
    return CreateRedirectIdResponseDto(`local$input_seen1`, `local$redirectId`)
  }
}
