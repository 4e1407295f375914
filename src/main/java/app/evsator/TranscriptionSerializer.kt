/*
 * Converts Transcription to and from a structure of five optional nullable strings named "en",
 * "uk", "us", "au" and "ir"; DictionaryFullWord.Word holds a Transcription under "transcription".
 * deserialize collects element indices until DECODE_DONE, marks each one it sees in a bit mask,
 * and copies the values into a new Transcription. serialize writes only non-null values unless the
 * format asks for defaults. DictionaryFullWord.translationsByLanguage reads these five fields
 * through Word.address in the same order.
 */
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
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryFullWord.Word.Transcription", this, 5).apply {
        addElement("en", isOptional = true)
        addElement("uk", isOptional = true)
        addElement("us", isOptional = true)
        addElement("au", isOptional = true)
        addElement("ir", isOptional = true)
      }

  /**
   * All five children are nullable String serializers, so a JSON null is accepted for any accent.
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

  /**
   * Example: {"us":"x","ir":null} sets bits 0x04 and 0x10. The result has us "x", and en, uk, au
   * and ir are all null.
   */
  override fun deserialize(decoder: Decoder): Transcription {
    var bitField0 = 0
    val compositeDecoder = decoder.beginStructure(descriptor)
    var decode = true
    var en: String? = null
    var uk: String? = null
    var us: String? = null
    var au: String? = null
    var ir: String? = null
    while (decode) {
      when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
        0 -> {
          en = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), en)
          bitField0 = bitField0 or 0x01
        }

        1 -> {
          uk = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), uk)
          bitField0 = bitField0 or 0x02
        }

        2 -> {
          us = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), us)
          bitField0 = bitField0 or 0x04
        }

        3 -> {
          au = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), au)
          bitField0 = bitField0 or 0x08
        }

        4 -> {
          ir = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), ir)
          bitField0 = bitField0 or 0x10
        }

        // Reading stops only at DECODE_DONE. Any index above 4 throws UnknownFieldException.
        CompositeDecoder.DECODE_DONE -> {
          decode = false
        }

        else -> throw UnknownFieldException(elementIndex)
      }
    }
    compositeDecoder.endStructure(descriptor)
    // Unseen elements get null, the same value an explicit JSON null gives, so after decoding a
    // missing accent cannot be told apart from a null one.
    return Transcription().apply {
      this.en = if (bitField0 and 0x01 == 0) null else en
      this.uk = if (bitField0 and 0x02 == 0) null else uk
      this.us = if (bitField0 and 0x04 == 0) null else us
      this.au = if (bitField0 and 0x08 == 0) null else au
      // The five elements use bits 0x01 through 0x10, one bit per accent in descriptor order.
      this.ir = if (bitField0 and 0x10 == 0) null else ir
    }
  }

  override fun serialize(encoder: Encoder, value: Transcription) {
    val compositeEncoder = encoder.beginStructure(descriptor)
    var en = value.en
    // Null is the default, so a null accent is left out of the output. When defaults are requested
    // it is written as an explicit null instead.
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || en != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.en)
    }
    var uk = value.uk
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || uk != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.uk)
    }
    var us = value.us
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || us != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.us)
    }
    var au = value.au
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || au != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.au)
    }
    var ir = value.ir
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || ir != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.ir)
    }
    // endStructure closes the structure that beginStructure opened, and every element call must
    // come between the two.
    compositeEncoder.endStructure(descriptor)
  }
}
