/*
 * Hand-written kotlinx.serialization serializer that encodes a Volume as a structure of two
 * floats: its level under the serial name "from" and its gain under "to". serialize skips a value
 * equal to its default (0.0f for level, 20.0f for gain) unless the format requests defaults.
 * deserialize restores those same defaults for any element the input leaves out. Element indices 0
 * and 1 are shared by the descriptor, both methods and childSerializers, so their order must stay
 * aligned.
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

object DifficultyInfoSerializer2: GeneratedSerializer<Volume>{
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DifficultyInfo.Difficulty", this, 2)
        .apply {
            // The true argument marks each element optional, so decoders accept input that leaves
            // it out.
            addElement("from", true)
            addElement("to", true)
        }

    override fun serialize(encoder: Encoder, value: Volume) {
        val output = encoder.beginStructure(descriptor)
        // An element equal to its default is skipped unless shouldEncodeElementDefault asks for it. compareTo treats
        // -0.0f as different from 0.0f, so -0.0f is still written.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.level.compareTo(0.0f) != 0) {
            output.encodeFloatElement(descriptor, 0, value.level)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.gain.compareTo(20.0f) != 0) {
            output.encodeFloatElement(descriptor, 1, value.gain)
        }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Volume {
        val input = decoder.beginStructure(descriptor)
        // bit n is set once element n has been read
        var seenMask = 0
        // These start values are overwritten only when an element is read; the mask, not these
        // values, decides what the result holds.
        var fromBe = 0.0f
        var toBe = 0.0f
        var reading = true
        while (reading) {
            // Elements may arrive in any order; -1 signals the end of the structure, and any other
            // unknown index throws.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> {
                    fromBe = input.decodeFloatElement(descriptor,0)
                    seenMask = seenMask or 0x00000001
                }
                1 -> {
                    toBe = input.decodeFloatElement(descriptor, 1)
                    seenMask = seenMask or 0x00000002
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return Volume(0).apply {
            // For the input {"to": 5}, only bit 1 is set, so level falls back to 0.0f and gain
            // becomes 5.0f.
            this.level = if ((seenMask and 0x00000001) == 0) 0.0f  else fromBe
            this.gain = if ((seenMask and 0x00000002) == 0) 20.0f else toBe
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        FloatSerializer,
        FloatSerializer
    )
}
