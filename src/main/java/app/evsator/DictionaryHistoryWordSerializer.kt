/*
 * Converts DictionaryHistoryWord to and from a structure of two optional elements, "word" and
 * "last_rep_errors_total". deserialize asks the decoder for element indices until DECODE_DONE,
 * notes each one it reads in a bit mask, and fills a new DictionaryHistoryWord, using "" or 0 for
 * any element it never saw. serialize writes an element only when the value differs from that
 * default or the format asks for defaults. The descriptor, childSerializers and both methods all
 * refer to elements by index, so their order must stay the same.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/** Serializer for DictionaryHistoryWord */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object DictionaryHistoryWordSerializer : GeneratedSerializer<DictionaryHistoryWord> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryHistoryWord", this, 2).apply {
        addElement("word", isOptional = true)
        addElement("last_rep_errors_total", isOptional = true)
      }

  /**
   * Index order matches the descriptor: 0 is the String for "word" and 1 is the Int for
   * "last_rep_errors_total".
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(
        String.serializer(),
        Int.serializer(),
    )
  }

  override fun deserialize(decoder: Decoder): DictionaryHistoryWord {
    var bitField0 = 0
    val compositeDecoder = decoder.beginStructure(descriptor)
    var decode = true
    var word = ""
    var lastRepErrorsTotal = 0
    while (decode) {
      // Keys may arrive in any order or be missing. Any index other than 0, 1 or DECODE_DONE
      // throws UnknownFieldException.
      when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
        0 -> {
          word = compositeDecoder.decodeStringElement(descriptor, 0)
          bitField0 = bitField0 or 0x01
        }

        1 -> {
          lastRepErrorsTotal = compositeDecoder.decodeIntElement(descriptor, 1)
          bitField0 = bitField0 or 0x02
        }

        CompositeDecoder.DECODE_DONE -> {
          decode = false
        }

        else -> throw UnknownFieldException(elementIndex)
      }
    }
    compositeDecoder.endStructure(descriptor)
    // Example: input {"word":"cat"} leaves the mask at 0x01, so the result has word "cat" and
    // lastRepErrorsTotal 0.
    return DictionaryHistoryWord().apply {
      this.word = if (bitField0 and 0x01 == 0) "" else word
      this.lastRepErrorsTotal = if (bitField0 and 0x02 == 0) 0 else lastRepErrorsTotal
    }
  }

  override fun serialize(encoder: Encoder, value: DictionaryHistoryWord) {
    val compositeEncoder = encoder.beginStructure(descriptor)
    val word = value.word
    // Because defaults are skipped, a word of "" with a total of 3 writes only
    // "last_rep_errors_total". Reading that back restores the same two values.
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || word != "") {
      compositeEncoder.encodeStringElement(descriptor, 0, value.word)
    }
    val lastRepErrorsTotal = value.lastRepErrorsTotal
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || lastRepErrorsTotal != 0) {
      compositeEncoder.encodeIntElement(descriptor, 1, value.lastRepErrorsTotal)
    }
    compositeEncoder.endStructure(descriptor)
  }
}
