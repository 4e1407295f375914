/*
 * Writes and reads a ScaleSetting as a two-element structure whose serial names, maxSolvedIndex
 * and progressPercent, stand for the object's level and weight. The descriptor fixes element
 * indexes 0 and 1, which childSerializers, serialize and deserialize all share. serialize skips an
 * element still at its default. deserialize records which indexes arrived in a bitmask, so any
 * absent element falls back to the same default and skipped values round-trip.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for `app.EvsaTor.VideopuzzlePreview.Progress`.
 */
object ProgressSerializer : GeneratedSerializer<ScaleSetting> {

    /**
     * Both elements are optional, so a payload with neither still decodes to a ScaleSetting
     * holding 0 and 0f.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.VideopuzzlePreview.Progress", ProgressSerializer, 2).apply {
            addElement("maxSolvedIndex", true)
            addElement("progressPercent", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            IntSerializer, // maxSolvedIndex
            FloatSerializer, // progressPercent
        )
    }

    override fun serialize(encoder: Encoder, value: ScaleSetting) {
        val output = encoder.beginStructure(descriptor)

        // level is skipped when it is 0 unless the encoder asks for defaults. deserialize restores 0 when
        // it is missing.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.level != 0) {
            output.encodeIntElement(descriptor, 0, value.level)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.weight.compareTo(0f) != 0) {
            output.encodeFloatElement(descriptor, 1, value.weight)
        }

        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ScaleSetting {
        val input = decoder.beginStructure(descriptor)
        val readAll = true
        // Bit 0 (0x1) marks maxSolvedIndex as read and bit 1 (0x2) marks progressPercent; for
        // example, input holding only progressPercent leaves present at 0x2.
        var present = 0

        var maxSolvedIndex: Int = 0
        var progressPercent: Float = 0f

        while (readAll) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> { maxSolvedIndex = input.decodeIntElement(descriptor, 0); present = present or 0x1 }
                1 -> { progressPercent = input.decodeFloatElement(descriptor, 1); present = present or 0x2 }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)

        return ScaleSetting().apply {
            // With present at 0x2, bit 0 is clear, so level becomes 0 while weight takes the
            // decoded value.
            this.level = if (present and (1 shl 0) == 0) 0 else maxSolvedIndex
            this.weight = if (present and (1 shl 1) == 0) 0f else progressPercent
        }
    }
}
