/*
 * Reads and writes ProgressRecord as a structure of three optional elements: row, col and letter.
 * Decoding starts each element at its default of 0, 0 or empty. It overwrites whatever the input
 * supplies and copies the result onto a newly built ProgressRecord, so a missing element is not an
 * error. Encoding leaves out an element that equals its default unless the encoder asks for
 * defaults.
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

@OptIn(InternalSerializationApi::class)
object OpenedCharSerializer : GeneratedSerializer<ProgressRecord> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.CrosswordInfo.Crossword.OpenedChar", this, 3).apply {
        addElement("row", isOptional = true)
        addElement("col", isOptional = true)
        addElement("letter", isOptional = true)
    }

    @OptIn(ExperimentalSerializationApi::class)
    override fun deserialize(decoder: Decoder): ProgressRecord {
        val descriptor = descriptor
        val dec = decoder.beginStructure(descriptor)
        // These starting values must match the defaults checked in serialize; otherwise an omitted
        // element would decode to a different value than the one that was written.
        var slot0 = 0
        var slot1 = 0
        var slot2: String? = null
        var loop = true
        while (loop) {
            when (val index = dec.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> slot0 = dec.decodeIntElement(descriptor, 0)
                1 -> slot1 = dec.decodeIntElement(descriptor, 1)
                2 -> slot2 = dec.decodeStringElement(descriptor, 2)
                else -> throw UnknownFieldException(index)
            }
        }
        dec.endStructure(descriptor)
        // Values are assigned after construction, replacing whatever the no-arg constructor set.
        return ProgressRecord().also { record ->
            record.row = slot0
            record.col = slot1
            // slot2 is null only when letter was absent, and that case becomes the empty string.
            record.letter = slot2 ?: ""
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val intSer = Int.serializer()
        val intSer2 = Int.serializer()
        val strSer = String.serializer()
        return arrayOf(intSer, intSer2, strSer)
    }

    override fun serialize(encoder: Encoder, value: ProgressRecord) {
        val descriptor = descriptor
        val enc = encoder.beginStructure(descriptor)
        // Example: a row of 0 with defaults not requested is skipped, and deserialize later
        // restores it as 0.
        if (enc.shouldEncodeElementDefault(descriptor, 0) || value.row != 0) {
            enc.encodeIntElement(descriptor, 0, value.row)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 1) || value.col != 0) {
            enc.encodeIntElement(descriptor, 1, value.col)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 2) || value.letter != "") {
            enc.encodeStringElement(descriptor, 2, value.letter)
        }
        enc.endStructure(descriptor)
    }
}
