/*
 * Converts OpacityValue to and from a structure with one float element, index 0, which holds the
 * opacity. serialize leaves out an exact 0f unless the encoder asks for defaults, and deserialize
 * turns a missing element back into 0f, so both paths agree on the default.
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
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for `app.EvsaTor.VideopuzzlePreview.Properties`.
 */
object PropertiesSerializer : GeneratedSerializer<OpacityValue> {

    /**
     * The element count of 1 must match the one entry in childSerializers and the single index
     * branch in deserialize.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.VideopuzzlePreview.Properties", PropertiesSerializer, 1).apply {
            // The single element is named "duration", but it carries opacity in both directions.
            addElement("duration", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            FloatSerializer, // duration
        )
    }

    override fun serialize(encoder: Encoder, value: OpacityValue) {
        val output = encoder.beginStructure(descriptor)

        // compareTo skips only an exact 0f. -0f and NaN are still written.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.opacity.compareTo(0f) != 0) {
            output.encodeFloatElement(descriptor, 0, value.opacity)
        }

        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): OpacityValue {
        val input = decoder.beginStructure(descriptor)
        val readAll = true
        // Bit 0x1 is set only when element 0 is read. An empty structure leaves present at 0.
        var present = 0

        var duration: Float = 0f

        // readAll never changes, so the loop ends only when decodeElementIndex returns -1. Any
        // index other than 0 throws UnknownFieldException.
        while (readAll) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> { duration = input.decodeFloatElement(descriptor, 0); present = present or 0x1 }
                else -> throw UnknownFieldException(index)
            }
        }
        // The structure is closed only after every element has been read, before the result is
        // built.
        input.endStructure(descriptor)

        return OpacityValue().apply {
            // Without element 0, opacity stays 0f, the same value serialize leaves out.
            opacity = if (present and (1 shl 0) == 0) 0f else duration
        }
    }
}
