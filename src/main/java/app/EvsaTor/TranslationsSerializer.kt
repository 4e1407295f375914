package app.evsator

import ag.nullable
import serialization2.KSerializer
import serialization2.UnknownFieldException
import mt.SerialDescriptor
import app.codec.Decoder
import app.codec.Encoder
import ot.GeneratedSerializer
import ot.PluginGeneratedSerialDescriptor

/**
 * Has a single optional element, "ru", that holds a nullable ShowEntry.
 */
object TranslationsSerializer : GeneratedSerializer<ShowList> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.Podcast.Translations", this, 1).apply {
            addElement("ru", true)
        }

    override fun deserialize(decoder: Decoder): ShowList {
        val decoderInput = decoder.beginStructure(descriptor)
        var valid = false
        var desc: ShowEntry? = null
        loop@ while (true) {
            when (val index = decoderInput.decodeElementIndex(descriptor)) {
                0 -> {
                    // The earlier value is passed back in, so a repeated "ru" element is decoded
                    // with it available. valid records only that the element appeared.
                    desc = decoderInput.decodeNullableSerializableElement(descriptor, 0, LangSerializer, desc)
                    valid = true
                }

                -1 -> {
                    break@loop
                }

                else -> {
                    throw UnknownFieldException(index)
                }
            }
        }
        decoderInput.endStructure(descriptor)
        return ShowList().apply {
            // A missing element and an explicit null both produce a null entry.
            entry = when (valid) {
                false -> null
                else -> desc
            }
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(LangSerializer.nullable)

    override fun serialize(encoder: Encoder, value: ShowList) {
        val desc = value.entry
        val encoderOutput = encoder.beginStructure(descriptor)
        // A null entry is written only when zzm(descriptor) is true.
        if (encoderOutput.zzm(descriptor) or (desc != null)) {
            encoderOutput.encodeNullableSerializableElement(descriptor, 0, LangSerializer, desc)
        }
        encoderOutput.endStructure(descriptor)
    }
}
