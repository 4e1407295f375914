/*
 * Converts a ListeningText (an alias of ContentBundle) to and from kotlinx.serialization's
 * structured encoding as a four-element object: clues, voice_phrases, right and answers. The
 * descriptor fixes the element names and indices. deserialize, serialize and childSerializers all
 * follow that index order and take the per-element serializers from
 * ListeningText.childSerializers. deserialize accepts elements in any order the decoder yields
 * them and passes a bit mask of the ones seen to ListeningText's constructor, while serialize
 * writes them back in index order.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.ContentBundle as ListeningText
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ListeningTextSerializer : GeneratedSerializer<ListeningText> {

  /**
   * Loops until decodeElementIndex returns -1, storing each element by its index and setting its
   * bit, and throws UnknownFieldException for an index outside 0..3. For example, input holding
   * only clues and answers ends with bitMask0 = 1 or 8 = 9, and voicePhrases and right reach the
   * constructor as null.
   */
  override fun deserialize(decoder: Decoder): ListeningText {
    val serialDesc = descriptor
    val input = decoder.beginStructure(serialDesc)
    var index : Int
    // Bit n of the mask records that element n was read
    var bitMask0 = 0
    var clues: List<*>? = null
    var voicePhrases: List<*>? = null
    var right: List<*>? = null
    var answers: List<*>? = null
    var decodeElementIndex = true
    val serializers = ListeningText.childSerializers

    while (decodeElementIndex) {
      when (input.decodeElementIndex(serialDesc).also { index = it }) {
        -1 -> decodeElementIndex = false
        0 -> {
          // Only element 0 is decoded as nullable. The value read so far is passed as the previous
          // value each time its key appears.
          clues = input.decodeNullableSerializableElement(serialDesc, 0, serializers[0].value as KSerializer<List<*>?>, clues)
          bitMask0 = bitMask0 or 1
        }
        1 -> {
          voicePhrases = input.decodeSerializableElement(serialDesc, 1, serializers[1].value as KSerializer<List<*>>, voicePhrases)
          bitMask0 = bitMask0 or 2
        }
        2 -> {
          right = input.decodeSerializableElement(serialDesc, 2, serializers[2].value as KSerializer<List<*>>, right)
          bitMask0 = bitMask0 or 4
        }
        3 -> {
          answers = input.decodeSerializableElement(serialDesc, 3, serializers[3].value as KSerializer<List<*>>, answers)
          bitMask0 = bitMask0 or 8
        }
        else -> throw UnknownFieldException(index)
      }
    }

    // endStructure runs after the loop and before the constructor call, so the decoder finishes
    // the object first.
    input.endStructure(serialDesc)
    return ListeningText(bitMask0, clues, voicePhrases, right, answers)
  }

  /**
   * Element 0 is wrapped in nullable to match the optional, nullable clues element, and the order
   * must follow the descriptor.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
          (ListeningText.childSerializers[0].value as KSerializer<Any>).nullable,
          ListeningText.childSerializers[1].value as KSerializer<Any>,
          ListeningText.childSerializers[2].value as KSerializer<Any>,
          ListeningText.childSerializers[3].value as KSerializer<Any>)

  override fun serialize(encoder: Encoder, value: ListeningText) {
    val serializationTarget = value
    // The four element values come from items, words, phrases and tips, in that index order.
    val clues = serializationTarget.items
    val serialDesc = descriptor
    val output = encoder.beginStructure(serialDesc)

    val serializers = ListeningText.childSerializers
    // Clues is written only when non-null or when shouldEncodeElementDefault returns true. The other three are always
    // written.
    if (output.shouldEncodeElementDefault(serialDesc, 0) || clues != null) {
      output.encodeNullableSerializableElement(serialDesc, 0,
              serializers[0].value as KSerializer<Any>, clues)
    }
    output.encodeSerializableElement(serialDesc, 1,
            serializers[1].value as KSerializer<Any>, value.words)
    output.encodeSerializableElement(serialDesc, 2,
            serializers[2].value as KSerializer<Any>, value.phrases)
    output.encodeSerializableElement(serialDesc, 3,
            serializers[3].value as KSerializer<Any>, value.tips)
    output.endStructure(serialDesc)
  }

  /**
   * The 4 matches the four elements added below. Their order fixes the indices used by deserialize and
   * serialize.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BigText.Tests.ListeningText", ListeningTextSerializer, 4).apply {
    addElement("clues", true)
    addElement("voice_phrases", false)
    addElement("right", false)
    addElement("answers", false)
  }
}
