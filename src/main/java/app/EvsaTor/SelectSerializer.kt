/*
 * Reads and writes Select with keys clues, content, long_string and answers. long_string is an Int
 * stored as mode, and answers is a nullable list of Profile stored as profiles. BaseData.writeSelf
 * is called before this object writes indices 2 and 3. Decoding reads all four indices and passes
 * the values, with a presence mask, to the Select constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BaseData
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Select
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
object SelectSerializer : GeneratedSerializer<Select> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Select",
      this, 4
      ).apply {
              addElement("clues", true)
              addElement("content", true)
              addElement("long_string", true)
              addElement("answers", true)
          }

  @Suppress("UNCHECKED_CAST")
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf((Select.serializers[0].value as KSerializer<List<LinkWord>>).nullable, ContentSerializer.nullable, Int.serializer(), (Select.serializers[3].value as KSerializer<List<Profile>>).nullable)

  @Suppress("UNCHECKED_CAST")
  override fun serialize(encoder: Encoder, value: Select) {
    val output = encoder.beginStructure(descriptor)
    BaseData.writeSelf(value, output, descriptor)
    // A mode of 0 is the default and is skipped unless defaults are encoded.
    if (output.shouldEncodeElementDefault(descriptor, 2) || value.mode != 0) output.encodeIntElement(descriptor, 2, value.mode)
    // An empty answers list is non-null, so it is still written; only null is skipped.
    if (output.shouldEncodeElementDefault(descriptor, 3) || value.profiles != null) output.encodeNullableSerializableElement(descriptor, 3, Select.serializers[3].value as KSerializer<List<Profile>>, value.profiles)
    output.endStructure(descriptor)
  }

  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: Decoder): Select {
    val input = decoder.beginStructure(descriptor)
    var bitMask = 0
    var clues: List<LinkWord>? = null
    var content: Content? = null
    // longString starts at 0, matching the default checked in serialize.
    var longString = 0
    var answers: List<Profile>? = null
    var done = false
    while (!done) {
      // decodeElementIndex returns -1 once no keys remain, which ends the loop; any index past 3
      // throws UnknownFieldException.
      val index = input.decodeElementIndex(descriptor)
      when (index) {
        -1 -> done = true
        0 -> { clues = input.decodeNullableSerializableElement(descriptor, 0, Select.serializers[0].value as KSerializer<List<LinkWord>>, clues); bitMask = bitMask or (1 shl 0) }
        1 -> { content = input.decodeNullableSerializableElement(descriptor, 1, ContentSerializer, content); bitMask = bitMask or (1 shl 1) }
        2 -> { longString = input.decodeIntElement(descriptor, 2); bitMask = bitMask or (1 shl 2) }
        3 -> { answers = input.decodeNullableSerializableElement(descriptor, 3, Select.serializers[3].value as KSerializer<List<Profile>>, answers); bitMask = bitMask or (1 shl 3) }
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(descriptor)
    // Example: input with only clues and answers sets bits 0 and 3, giving mask 9, and longString
    // stays 0.
    return Select(bitMask, clues, content, longString, answers)
  }

}
