/*
 * Maps DanetkaWord.FakeTranslation to a structure with one optional string element "ru" that holds
 * its value property. An empty value is omitted unless the format encodes defaults, and a missing
 * "ru" decodes back to an empty value, so the empty case survives a round trip.
 * DanetkaWordSerializer uses it for its required fakeTranslation element.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import app.evsator.DanetkaWord.FakeTranslation
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object FakeTranslationSerializer : GeneratedSerializer<FakeTranslation> {
  override val descriptor: SerialDescriptor = run {
    val d = PluginGeneratedSerialDescriptor("app.EvsaTor.DanetkaWord.FakeTranslation", this, 1)
    d.addElement("ru", true)
    d
  }

  override fun serialize(encoder: Encoder, value: FakeTranslation) {
    val ru = value.value
    val serialDescriptor = descriptor
    val composite = encoder.beginStructure(serialDescriptor)

    if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || ru != "") {
      composite.encodeStringElement(serialDescriptor, 0, ru)
    }

    composite.endStructure(serialDescriptor)
  }

  override fun deserialize(decoder: Decoder): FakeTranslation {
    val serialDescriptor = descriptor
    val composite = decoder.beginStructure(serialDescriptor)
    var readAll = true
    var bitMask0 = 0
    var ru: String? = null

    while (readAll) {
      when (val index = composite.decodeElementIndex(serialDescriptor)) {
        -1 -> readAll = false
        0 -> {
          ru = composite.decodeStringElement(serialDescriptor, 0)
          // With a single element, setting the mask to 1 is enough; a repeated "ru" overwrites ru,
          // so the last value read wins.
          bitMask0 = 1
        }
        else -> throw UnknownFieldException(index)
      }
    }

    composite.endStructure(serialDescriptor)

    return if (bitMask0 == 0) {
      FakeTranslation().apply { value = "" }
    } else {
      // ru is non-null whenever the mask is 1, so the !! holds.
      FakeTranslation().apply { value = ru!! }
    }
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer)
}
