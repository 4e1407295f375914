/*
 * Converts a DanetkaWordResult to and from a structure of seven required elements, named after its
 * properties in constructor order. serialize writes every element on each call and never skips
 * defaults. deserialize accepts the elements in any order, tracks each one it sees as one bit of
 * bitMask0, and fails if any is absent. Element indices 0 to 6 tie together the descriptor, the
 * encode calls, the decode branches and childSerializers, so adding or reordering a property means
 * changing all four in step.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

object DanetkaWordResultSerializer : GeneratedSerializer<DanetkaWordResult> {
  override val descriptor: SerialDescriptor = run {
    val d = PluginGeneratedSerialDescriptor("app.EvsaTor.DanetkaWordResult", this, 7)
    d.addElement("wordId", false)
    d.addElement("word", false)
    d.addElement("isCorrect", false)
    d.addElement("time", false)
    d.addElement("translation", false)
    d.addElement("fakeTranslation", false)
    d.addElement("correct", false)
    d
  }

  override fun serialize(encoder: Encoder, value: DanetkaWordResult) {
    val serialDescriptor = descriptor
    val composite = encoder.beginStructure(serialDescriptor)
    // There are no shouldEncodeElementDefault checks here: every element is required, so leaving
    // one out would make decoding fail.
    composite.encodeIntElement(serialDescriptor, 0, value.wordId)
    composite.encodeStringElement(serialDescriptor, 1, value.word)
    composite.encodeBooleanElement(serialDescriptor, 2, value.isCorrect)
    composite.encodeStringElement(serialDescriptor, 3, value.time)
    composite.encodeStringElement(serialDescriptor, 4, value.translation)
    composite.encodeStringElement(serialDescriptor, 5, value.fakeTranslation)
    composite.encodeIntElement(serialDescriptor, 6, value.correct)
    composite.endStructure(serialDescriptor)
  }

  override fun deserialize(decoder: Decoder): DanetkaWordResult {
    val serialDescriptor = descriptor
    val composite = decoder.beginStructure(serialDescriptor)
    var readAll = true
    // The Int and Boolean locals start at 0 and false and the strings at null, but only the mask
    // decides presence, so a decoded 0 or false still counts as present.
    var bitMask0 = 0
    var correct = 0
    var fakeTranslation: String? = null
    var isCorrect = false
    var time: String? = null
    var translation: String? = null
    var word: String? = null
    var wordId = 0

    while (readAll) {
      // Index -1 ends the loop; each other branch stores its value and sets bit 1 shl index, so
      // for example index 3 (time) sets 8.
      when (val index = composite.decodeElementIndex(serialDescriptor)) {
        -1 -> {
          readAll = false
          continue
        }
        0 -> {
          wordId = composite.decodeIntElement(serialDescriptor, 0)
          bitMask0 = bitMask0 or 1
          continue
        }
        1 -> {
          word = composite.decodeStringElement(serialDescriptor, 1)
          bitMask0 = bitMask0 or 2
          continue
        }
        2 -> {
          isCorrect = composite.decodeBooleanElement(serialDescriptor, 2)
          bitMask0 = bitMask0 or 4
          continue
        }
        3 -> {
          time = composite.decodeStringElement(serialDescriptor, 3)
          bitMask0 = bitMask0 or 8
          continue
        }
        4 -> {
          translation = composite.decodeStringElement(serialDescriptor, 4)
          bitMask0 = bitMask0 or 16
          continue
        }
        5 -> {
          fakeTranslation = composite.decodeStringElement(serialDescriptor, 5)
          bitMask0 = bitMask0 or 32
          continue
        }
        6 -> {
          correct = composite.decodeIntElement(serialDescriptor, 6)
          bitMask0 = bitMask0 or 64
          continue
        }
        else -> throw UnknownFieldException(index)
      }
    }

    // Presence is checked only after endStructure: 127 sets the seven bits 1 to 64, so with time
    // missing the mask is 119 and the check throws.
    composite.endStructure(serialDescriptor)
    // All elements are required
    if (127 != (bitMask0 and 127)) throwMissingFieldException(bitMask0, 127, serialDescriptor)

    // The !! casts cannot fail here, because the mask check has already confirmed that each string
    // element was decoded.
    return DanetkaWordResult(
      wordId,
      word!!,
      isCorrect,
      time!!,
      translation!!,
      fakeTranslation!!,
      correct
    )
  }

  /**
   * Serializers are listed in element index order, matching the descriptor.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    IntSerializer,
    StringSerializer,
    BooleanSerializer,
    StringSerializer,
    StringSerializer,
    StringSerializer,
    IntSerializer
  )
}
