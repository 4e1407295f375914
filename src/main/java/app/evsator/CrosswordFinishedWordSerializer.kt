/*
 * Reads and writes CrosswordFinishedWord as a structure of four required elements: id, word, key
 * and isComplete. Decoding takes the elements in whatever order the decoder returns them and sets
 * one bit in a mask for each. It rejects input that lacks any of them. Encoding writes all four
 * every time. The descriptor, childSerializers and both methods use the same index order, so an
 * element's index must stay the same in all four places.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object CrosswordFinishedWordSerializer : GeneratedSerializer<CrosswordFinishedWord> {
    /**
     * The serial name uses the "app.EvsaTor" spelling, not this package's. Changing it changes
     * the descriptor's identity.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.CrosswordFinishedWord", this, 4).apply {
        addElement("id", isOptional = false)
        addElement("word", isOptional = false)
        addElement("key", isOptional = false)
        addElement("isComplete", isOptional = false)
    }

    @OptIn(ExperimentalSerializationApi::class)
    override fun deserialize(decoder: Decoder): CrosswordFinishedWord {
        val descriptor = descriptor
        val dec = decoder.beginStructure(descriptor)
        // Bit i is set once element i has been read, so 15 means all four arrived.
        var seen = 0
        var slot0 = 0
        var slot1: String? = null
        var slot2: String? = null
        var slot3 = false
        // Despite its name, true means keep reading, and DECODE_DONE sets it false.
        var done = true
        while (done) {
            when (val index = dec.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = false
                0 -> {
                    slot0 = dec.decodeIntElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    slot1 = dec.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    slot2 = dec.decodeStringElement(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    slot3 = dec.decodeBooleanElement(descriptor, 3)
                    seen = seen or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        dec.endStructure(descriptor)
        // All four elements are required.
        if ((seen and 15) != 15) {
            // Example: input without key leaves seen at 1 or 2 or 8 = 11, so bit 4 is missing and
            // the exception names that element from the descriptor.
            throwMissingFieldException(seen, 15, descriptor)
        }
        // After the mask check, bits 2 and 4 mean slot1 and slot2 hold decoded strings, so neither
        // !! can throw.
        return CrosswordFinishedWord(slot0, slot1!!, slot2!!, slot3)
    }

    /**
     * Entries must line up with descriptor indices 0 to 3, with one String serializer each for
     * word and key.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val intSer = Int.serializer()
        val strSer = String.serializer()
        val strSer2 = String.serializer()
        val boolSer = Boolean.serializer()
        return arrayOf(intSer, strSer, strSer2, boolSer)
    }

    override fun serialize(encoder: Encoder, value: CrosswordFinishedWord) {
        val descriptor = descriptor
        val enc = encoder.beginStructure(descriptor)
        // Every element is written without a default check, which matches the descriptor, where
        // none is optional.
        enc.encodeIntElement(descriptor, 0, value.id)
        enc.encodeStringElement(descriptor, 1, value.word)
        enc.encodeStringElement(descriptor, 2, value.key)
        enc.encodeBooleanElement(descriptor, 3, value.isComplete)
        enc.endStructure(descriptor)
    }
}
