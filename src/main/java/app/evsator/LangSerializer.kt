/*
 * Reads and writes a ShowEntry as a structure with one optional element, "post_content", whose
 * value goes through InfoSerializer and is stored in ShowEntry.show. deserialize reads element
 * indexes until the decoder reports the end, then builds a fresh ShowEntry. serialize writes the
 * element only when needed. TranslationsSerializer uses this object for the entry it nests.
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

object LangSerializer : GeneratedSerializer<ShowEntry> {

    /**
     * Element index 0 must match the index used in deserialize, serialize and childSerializers.
     * The true flag marks the element optional, so input without it is accepted.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.Podcast.Translations.Lang", this, 1).apply {
            addElement("post_content", true)
        }

    override fun deserialize(decoder: Decoder): ShowEntry {
        val decoderInput = decoder.beginStructure(descriptor)
        var valid = false
        var desc: ShowName? = null
        loop@ while (true) {
            // The value -1 signals the end of the structure, and any index other than 0 throws
            // UnknownFieldException.
            when (val index = decoderInput.decodeElementIndex(descriptor)) {
                0 -> {
                    desc = decoderInput.decodeNullableSerializableElement(descriptor, 0, InfoSerializer, desc)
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
        return ShowEntry().apply {
            // A missing element and an explicit null both give show = null, so the two cannot be
            // told apart after decoding.
            show = when (valid) {
                false -> null
                else -> desc
            }
        }
    }

    /**
     * The nullable wrapper matches decodeNullableSerializableElement, which accepts null for
     * element 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(InfoSerializer.nullable)

    override fun serialize(encoder: Encoder, value: ShowEntry) {
        val desc = value.show
        val encoderOutput = encoder.beginStructure(descriptor)
        // A null show is written only when shouldEncodeElementDefault(descriptor, 0) is true.
        if (encoderOutput.shouldEncodeElementDefault(descriptor, 0) or (desc != null)) {
            encoderOutput.encodeNullableSerializableElement(descriptor, 0, InfoSerializer, desc)
        }
        encoderOutput.endStructure(descriptor)
    }
}
