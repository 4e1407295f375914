@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/** Serializer for Transcription */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object TranscriptionSerializer : GeneratedSerializer<Transcription> {
  /**
   * Element order fixes the indices used below: 0 en, 1 uk, 2 us, 3 au, 4 ir. Reordering these
   * would make each JSON key fill a different property.
   */
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryFullWord.Word.Transcription", this, 5).apply {
        addElement("en", isOptional = true)
        addElement("uk", isOptional = true)
        addElement("us", isOptional = true)
        addElement("au", isOptional = true)
        addElement("ir", isOptional = true)
      }

  /**
   * Serializers follow the descriptor's order. All five are nullable strings, so an explicit JSON
   * null is accepted for any key.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
    )
  }

  override fun deserialize(decoder: Decoder): Transcription {
    // One bit per key marks that it was read: 0x01 for en up to 0x10 for ir.
    var bitField0 = 0
    val compositeDecoder = decoder.beginStructure(descriptor)
    var decode = true
    var value1: String? = null
    var value2: String? = null
    var value3: String? = null
    var value4: String? = null
    var value5: String? = null
    // Keys may come in any order. The loop stops at DECODE_DONE, and an index outside 0..4 throws
    // UnknownFieldException.
    while (decode) {
      when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
        0 -> {
          // The prior value is passed back in, so a key that appears twice keeps the last value
          // read.
          value1 = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), value1)
          bitField0 = bitField0 or 0x01
        }

        1 -> {
          value2 = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), value2)
          bitField0 = bitField0 or 0x02
        }

        2 -> {
          value3 = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), value3)
          bitField0 = bitField0 or 0x04
        }

        3 -> {
          value4 = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), value4)
          bitField0 = bitField0 or 0x08
        }

        4 -> {
          value5 = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), value5)
          bitField0 = bitField0 or 0x10
        }

        CompositeDecoder.DECODE_DONE -> {
          decode = false
        }

        else -> throw UnknownFieldException(elementIndex)
      }
    }
    compositeDecoder.endStructure(descriptor)
    // An absent key and an explicit JSON null both end up as null.
    return Transcription().apply {
      this.en = if (bitField0 and 0x01 == 0) null else value1
      this.uk = if (bitField0 and 0x02 == 0) null else value2
      this.us = if (bitField0 and 0x04 == 0) null else value3
      this.au = if (bitField0 and 0x08 == 0) null else value4
      this.ir = if (bitField0 and 0x10 == 0) null else value5
    }
  }

  /**
   * A null key is left out unless the format asks for defaults to be encoded. Decoding then
   * restores it as null.
   */
  override fun serialize(encoder: Encoder, value: Transcription) {
    val compositeEncoder = encoder.beginStructure(descriptor)
    var value1 = value.en
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value1 != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.en)
    }
    var value2 = value.uk
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value2 != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.uk)
    }
    var value3 = value.us
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value3 != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.us)
    }
    var value4 = value.au
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value4 != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.au)
    }
    var value5 = value.ir
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value5 != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.ir)
    }
    compositeEncoder.endStructure(descriptor)
  }
}
