/*
 * Reads and writes a ShowList as a structure with one optional element, "ru", whose value is a
 * ShowEntry handled by LangSerializer and stored in meta_block. Together with LangSerializer it
 * forms a two-level chain: a ShowList holds a ShowEntry, which in turn holds the value that
 * InfoSerializer handles. Podcast keeps a ShowList in its translations property.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.InternalSerializationApi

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
            // Index 0 is the only element, -1 marks the end, and any other index throws
            // UnknownFieldException.
            when (val index = decoderInput.decodeElementIndex(descriptor)) {
                0 -> {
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
            // A missing "ru" element and an explicit null both leave meta_block null.
            meta_block = when (valid) {
                false -> null
                else -> desc
            }
        }
    }

    /**
     * The wrapper is nullable so that element 0 may carry null, as the decode and encode calls
     * allow.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(LangSerializer.nullable)

    override fun serialize(encoder: Encoder, value: ShowList) {
        val desc = value.meta_block
        val encoderOutput = encoder.beginStructure(descriptor)
        // A null entry is written only when shouldEncodeElementDefault(descriptor, 0) is true.
        if (encoderOutput.shouldEncodeElementDefault(descriptor, 0) or (desc != null)) {
            encoderOutput.encodeNullableSerializableElement(descriptor, 0, LangSerializer, desc)
        }
        encoderOutput.endStructure(descriptor)
    }
}
