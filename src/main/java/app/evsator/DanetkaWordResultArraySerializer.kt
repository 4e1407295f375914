/*
 * Encodes and decodes a ChoiceList as a structure with the single element "words", a nullable list
 * of DanetkaWordResult. Both directions fetch the list serializer from
 * ChoiceList.lazySerializers[0] and cast it, so that entry must serialize exactly that list type.
 * An omitted element and a written null both decode to null choices, so a null list survives a
 * round trip either way.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * The single element "words" is optional and nullable; its list serializer is taken from
 * ChoiceList.lazySerializers by element index.
 */
object DanetkaWordResultArraySerializer : GeneratedSerializer<ChoiceList> {
  override val descriptor: SerialDescriptor = run {
    val d = PluginGeneratedSerialDescriptor("app.EvsaTor.DanetkaWordResultArray", this, 1)
    d.addElement("words", true)
    d
  }

  override fun serialize(encoder: Encoder, value: ChoiceList) {
    val serialDescriptor = descriptor
    val composite = encoder.beginStructure(serialDescriptor)
    val kSerializerArr = ChoiceList.lazySerializers

    // Null choices are skipped unless the format asks for defaults, because decoding restores null
    // when the element is absent.
    if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || value.choices != null) {
      composite.encodeNullableSerializableElement(
        serialDescriptor,
        0,
        kSerializerArr[0].value as KSerializer<List<DanetkaWordResult>>,
        value.choices as List<DanetkaWordResult>?
      )
    }

    composite.endStructure(serialDescriptor)
  }

  override fun deserialize(decoder: Decoder): ChoiceList {
    val serialDescriptor = descriptor
    val composite = decoder.beginStructure(serialDescriptor)
    val kSerializerArr = ChoiceList.lazySerializers
    var readAll = true
    var bitMask0 = 0
    var words: List<DanetkaWordResult>? = null

    while (readAll) {
      // Index -1 is the decoder's end-of-structure marker; any index other than 0 means input and
      // descriptor disagree and fails with UnknownFieldException.
      when (val index = composite.decodeElementIndex(serialDescriptor)) {
        -1 -> readAll = false
        0 -> {
          words = composite.decodeNullableSerializableElement(
            serialDescriptor,
            0,
            kSerializerArr[0].value as KSerializer<List<DanetkaWordResult>>,
            words
          )
          bitMask0 = 1
        }
        else -> throw UnknownFieldException(index)
      }
    }

    composite.endStructure(serialDescriptor)

    // bitMask0 records only whether "words" was seen: absent gives null, and present keeps
    // whatever was decoded, a null included.
    return if (bitMask0 == 0) {
      ChoiceList().apply { this.choices = null }
    } else {
      ChoiceList().apply { this.choices = words }
    }
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    // The element serializer is wrapped as nullable to match the nullable element it describes.
    val kSerializer = ChoiceList.lazySerializers[0].value as KSerializer<List<DanetkaWordResult>>
    return arrayOf(kSerializer.nullable)
  }
}
