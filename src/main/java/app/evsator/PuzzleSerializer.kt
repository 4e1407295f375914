/*
 * Maps Puzzle to and from a two-element structure through a descriptor built once in init.
 * deserialize reads element indices until -1 and keeps index and value in locals, setting a
 * seenMask bit for each one read. It then leaves it to Puzzle's mask-taking constructor to reject
 * a missing element. serialize writes index, then value, in descriptor order between
 * beginStructure and endStructure.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object PuzzleSerializer : GeneratedSerializer<Puzzle> {

    override val descriptor: SerialDescriptor

    init {
        // The count 2 must equal the number of addElement calls below, and the name string is the
        // serial name formats see for this type.
        val generatedDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Videopuzzle.Subtitle.Puzzle", this, 2)
        // Both elements are registered with false, and serialize writes both without any default check.
        generatedDescriptor.addElement("index", false)
        generatedDescriptor.addElement("value", false)
        descriptor = generatedDescriptor
    }

    /**
     * Position 0 serves index and position 1 serves value, matching the descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            IntSerializer,
            StringSerializer
        )
    }

    override fun deserialize(decoder: Decoder): Puzzle {
        val input = decoder.beginStructure(descriptor)
        var value: String? = null
        var reading = true
        // Bit n of seenMask marks element n as read.
        var seenMask = 0
        // index starts at 0, but Puzzle's constructor throws unless bit 0 is set, so this start
        // value never reaches a Puzzle.
        var index = 0
        while (reading) {
            // -1 ends the loop. Any index other than 0 or 1 throws UnknownFieldException.
            when (val elementIndex = input.decodeElementIndex(descriptor)) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    index = input.decodeIntElement(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    value = input.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or 2
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        input.endStructure(descriptor)
        // Example: an input with only value gives seenMask 2; 2 and 3 = 2 differs from 3, so the
        // constructor throws a missing-field error.
        return Puzzle(seenMask, index, value)
    }

    /**
     * Both writes are unconditional, so every encoded Puzzle carries index and value.
     */
    override fun serialize(encoder: Encoder, value: Puzzle) {
        val output = encoder.beginStructure(descriptor)
        output.encodeIntElement(descriptor, 0, value.index)
        output.encodeStringElement(descriptor, 1, value.value)
        output.endStructure(descriptor)
    }
}
