/*
 * Reads and writes Review as a four-key structure, mapping first, second, translate and voice_url
 * to code, message, detail and link. It uses the same internal descriptor types that the
 * file-level suppression makes reachable. Unlike DialogLine, the last element is a non-null
 * string, so it is compared with "" when encoding and read with decodeStringElement. Decoding
 * gathers the present keys and a mask and passes both to the Review constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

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

@OptIn(InternalSerializationApi::class)
object PhrasesLinkPhraseSerializer : GeneratedSerializer<Review> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.PhrasesLinkPhrase",
      this, 4
      ).apply {
              addElement("first", true)
              addElement("second", true)
              addElement("translate", true)
              addElement("voice_url", true)
          }

  /**
   * Only translate is marked nullable, which matches the decode calls below.
   */
  override fun childSerializers(): Array<KSerializer<*>>  {
    val stringOsv = String.serializer()
    return arrayOf(stringOsv, stringOsv, stringOsv.nullable, stringOsv)
  }

  override fun serialize(encoder: Encoder, value: Review) {
    val output = encoder.beginStructure(descriptor)
    if (output.shouldEncodeElementDefault(descriptor, 0) || value.code != "") output.encodeStringElement(descriptor, 0, value.code)
    if (output.shouldEncodeElementDefault(descriptor, 1) || value.message != "") output.encodeStringElement(descriptor, 1, value.message)
    // translate is written whenever it is non-null, so an empty string still appears as
    // "translate":"".
    if (output.shouldEncodeElementDefault(descriptor, 2) || value.detail != null) output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.detail)
    if (output.shouldEncodeElementDefault(descriptor, 3) || value.link != "") output.encodeStringElement(descriptor, 3, value.link)
    output.endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): Review {
    val input = decoder.beginStructure(descriptor)
    // Mask example: with first, second and voice_url present, bits 0, 1 and 3 are set, giving 11.
    var bitMask = 0
    var first: String? = null
    var second: String? = null
    var translate: String? = null
    var voiceUrl: String? = null
    var done = false
    while (!done) {
      val index = input.decodeElementIndex(descriptor)
      when (index) {
        -1 -> done = true
        0 -> { first = input.decodeStringElement(descriptor, 0); bitMask = bitMask or (1 shl 0) }
        1 -> { second = input.decodeStringElement(descriptor, 1); bitMask = bitMask or (1 shl 1) }
        2 -> { translate = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), translate); bitMask = bitMask or (1 shl 2) }
        // Read as a plain string to match the non-null child serializer at index 3.
        3 -> { voiceUrl = input.decodeStringElement(descriptor, 3); bitMask = bitMask or (1 shl 3) }
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(descriptor)
    return Review(bitMask, first, second, translate, voiceUrl)
  }

}
