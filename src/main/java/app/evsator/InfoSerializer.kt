/*
 * Converts a ShowName to and from a structure with one optional string element, "translation",
 * which is stored in strTitle. deserialize reads elements until decodeElementIndex returns -1,
 * while serialize leaves out an empty title unless the encoder asks for defaults. LangSerializer
 * uses this object for its "post_content" element.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.InternalSerializationApi

/**
 * Has a single optional String element, "translation". A missing element gives an empty name.
 */
object InfoSerializer : GeneratedSerializer<ShowName> {
    /**
     * The serial name, the element name and its index 0 must match what deserialize and serialize
     * use. Passing true marks the element optional, so input without it is not an error.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.Podcast.Translations.Lang.Info", this, 1).apply {
            addElement("translation", true)
        }

    override fun deserialize(decoder: Decoder): ShowName {
        val decoderInput = decoder.beginStructure(descriptor)
        // desc starts as "", so a missing element gives an empty strTitle whether or not valid is
        // checked.
        var valid = false
        var desc = ""
        loop@ while (true) {
            when (val index = decoderInput.decodeElementIndex(descriptor)) {
                0 -> {
                    // If the element appears more than once, the last value read wins.
                    desc = decoderInput.decodeStringElement(descriptor, 0)
                    valid = true
                }

                -1 -> {
                    break@loop
                }

                else -> {
                    // Every index other than 0 and -1 stops decoding with an exception.
                    throw UnknownFieldException(index)
                }
            }
        }
        decoderInput.endStructure(descriptor)
        return ShowName().apply {
            strTitle = when (valid) {
                false -> ""
                else -> desc
            }
        }
    }

    /**
     * Holds one String serializer for element 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer)

    override fun serialize(encoder: Encoder, value: ShowName) {
        val desc = value.strTitle
        val encoderOutput = encoder.beginStructure(descriptor)
        // An empty name is skipped unless shouldEncodeElementDefault(descriptor, 0) is true, so "" and a missing element
        // decode to the same ShowName.
        if (encoderOutput.shouldEncodeElementDefault(descriptor, 0) or (desc != "")) {
            encoderOutput.encodeStringElement(descriptor, 0, desc)
        }
        encoderOutput.endStructure(descriptor)
    }
}
