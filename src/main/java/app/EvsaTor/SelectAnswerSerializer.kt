/*
 * Reads and writes Profile with keys text, is_right and voice_url, mapped to key, count and value;
 * is_right is an Int. Each key is optional and is skipped on output when it holds "" or 0, unless
 * defaults are encoded. Decoding records the present keys in a mask for the Profile constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object SelectAnswerSerializer : GeneratedSerializer<Profile> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Select.Answer",
      this, 3
      ).apply {
              addElement("text", true)
              addElement("is_right", true)
              addElement("voice_url", true)
          }

  /**
   * Types by index are String, Int, String, in descriptor order.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), Int.serializer(), String.serializer())

  override fun serialize(encoder: Encoder, value: Profile) {
    val output = encoder.beginStructure(descriptor)
    if (output.shouldEncodeElementDefault(descriptor, 0) || value.key != "") output.encodeStringElement(descriptor, 0, value.key)
    // A count of 0 is the default and is dropped, while a count of 1 is written as "is_right":1.
    if (output.shouldEncodeElementDefault(descriptor, 1) || value.count != 0) output.encodeIntElement(descriptor, 1, value.count)
    if (output.shouldEncodeElementDefault(descriptor, 2) || value.value != "") output.encodeStringElement(descriptor, 2, value.value)
    output.endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): Profile {
    val input = decoder.beginStructure(descriptor)
    var bitMask = 0
    var text: String? = null
    // Starts at 0 because an Int local has no null; the mask bit tells whether the key was read.
    var is_right = 0
    var voice_url: String? = null
    var done = false
    while (!done) {
      val index = input.decodeElementIndex(descriptor)
      when (index) {
        -1 -> done = true
        0 -> { text = input.decodeStringElement(descriptor, 0); bitMask = bitMask or (1 shl 0) }
        1 -> { is_right = input.decodeIntElement(descriptor, 1); bitMask = bitMask or (1 shl 1) }
        2 -> { voice_url = input.decodeStringElement(descriptor, 2); bitMask = bitMask or (1 shl 2) }
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(descriptor)
    // Argument order differs from element order: is_right comes before text, so any change on
    // either side must keep this mapping.
    return Profile(bitMask, is_right, text, voice_url)
  }

}
