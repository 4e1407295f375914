/*
 * Reads and writes Puzzle, whose descriptor has seven keys. Clues and content come first, then
 * translate, as_one, phrase, original and voice_url, which map to text, order, pieces, solution
 * and hint. BaseData.writeSelf is called for the shared start of the structure before this object
 * writes indices 2 to 6. Phrase and original are the only required keys, and serialize writes them
 * unconditionally. Decoding fills locals and a presence mask and passes them to the Puzzle
 * constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BaseData
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Puzzle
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
object PuzzleSerializer : GeneratedSerializer<Puzzle> {
  /**
   * Elements 4 and 5 are added with false, so they are not optional; every other key may be
   * absent.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Puzzle",
      this, 7
      ).apply {
              addElement("clues", true)
              addElement("content", true)
              addElement("translate", true)
              addElement("as_one", true)
              addElement("phrase", false)
              addElement("original", false)
              addElement("voice_url", true)
          }

  @Suppress("UNCHECKED_CAST")
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf((Puzzle.serializers[0].value as KSerializer<List<LinkWord>>).nullable, ContentSerializer.nullable, String.serializer(), Int.serializer(), Puzzle.serializers[4].value, Puzzle.serializers[5].value, String.serializer())

  @Suppress("UNCHECKED_CAST")
  override fun serialize(encoder: Encoder, value: Puzzle) {
    val output = encoder.beginStructure(descriptor)
    BaseData.writeSelf(value, output, descriptor)
    if (output.shouldEncodeElementDefault(descriptor, 2) || value.text != "") output.encodeStringElement(descriptor, 2, value.text)
    // order is compared with 0, which is also its starting value in deserialize, so an absent or
    // zero as_one is not written without encodeDefaults.
    if (output.shouldEncodeElementDefault(descriptor, 3) || value.order != 0) output.encodeIntElement(descriptor, 3, value.order)
    // There is no default check here, so pieces and solution are always written, even when empty.
    output.encodeSerializableElement(descriptor, 4, Puzzle.serializers[4].value as KSerializer<List<String>>, value.pieces)
    output.encodeSerializableElement(descriptor, 5, Puzzle.serializers[5].value as KSerializer<List<String>>, value.solution)
    if (output.shouldEncodeElementDefault(descriptor, 6) || value.hint != "") output.encodeStringElement(descriptor, 6, value.hint)
    output.endStructure(descriptor)
  }

  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: Decoder): Puzzle {
    val input = decoder.beginStructure(descriptor)
    var bitMask = 0
    var clues: List<LinkWord>? = null
    var content: Content? = null
    var text: String? = null
    // An Int local cannot be null, so it starts at 0; the mask, not the value, tells whether
    // as_one was present.
    var order = 0
    var pieces: List<String>? = null
    var solution: List<String>? = null
    var hint: String? = null
    var done = false
    while (!done) {
      val index = input.decodeElementIndex(descriptor)
      when (index) {
        -1 -> done = true
        0 -> { clues = input.decodeNullableSerializableElement(descriptor, 0, Puzzle.serializers[0].value as KSerializer<List<LinkWord>>, clues); bitMask = bitMask or (1 shl 0) }
        1 -> { content = input.decodeNullableSerializableElement(descriptor, 1, ContentSerializer, content); bitMask = bitMask or (1 shl 1) }
        2 -> { text = input.decodeStringElement(descriptor, 2); bitMask = bitMask or (1 shl 2) }
        3 -> { order = input.decodeIntElement(descriptor, 3); bitMask = bitMask or (1 shl 3) }
        4 -> { pieces = input.decodeSerializableElement(descriptor, 4, Puzzle.serializers[4].value as KSerializer<List<String>>, pieces); bitMask = bitMask or (1 shl 4) }
        5 -> { solution = input.decodeSerializableElement(descriptor, 5, Puzzle.serializers[5].value as KSerializer<List<String>>, solution); bitMask = bitMask or (1 shl 5) }
        6 -> { hint = input.decodeStringElement(descriptor, 6); bitMask = bitMask or (1 shl 6) }
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(descriptor)
    // Example: input with as_one, phrase and original sets bits 3, 4 and 5, so the constructor
    // gets mask 8 + 16 + 32 = 56.
    return Puzzle(bitMask, clues, content, text, order, pieces, solution, hint)
  }

}
