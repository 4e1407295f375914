/*
 * Converts a Cell to and from a two-element structure of int row and col, both marked optional in
 * the descriptor, so a zero coordinate may be left out and comes back as 0. serialize writes each
 * element through the structure encoder. deserialize reads elements in whatever order the decoder
 * yields them until it signals the end, notes which ones arrived, and then fills a new Cell.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CellSerializer : GeneratedSerializer<Cell> {
    /**
     * The element order row = 0, col = 1 fixes the indices that serialize, deserialize and
     * childSerializers must all use.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.CrosswordInfo.Crossword.Word.Cell", this, 2).apply {
        addElement("row", true)
        addElement("col", true)
    }

    /**
     * One IntSerializer per element, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, IntSerializer)

    override fun serialize(encoder: Encoder, value: Cell) {
        val output = encoder.beginStructure(descriptor)
        // A zero coordinate is skipped unless shouldEncodeElementDefault(descriptor, 0) returns true, and decoding turns an
        // absent element back into 0.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.row != 0) output.encodeIntElement(descriptor, 0, value.row)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.col != 0) output.encodeIntElement(descriptor, 1, value.col)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Cell {
        var row = 0
        var col = 0
        var flag = true
        // Bit i of seen marks element i as read
        var seen = 0
        val input = decoder.beginStructure(descriptor)
        while (flag) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> flag = false
                0 -> {
                    row = input.decodeIntElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    col = input.decodeIntElement(descriptor, 1)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        val cell = Cell()
        // Example: input holding only col = 3 leaves seen at 2, so the cell gets row 0 and col 3.
        cell.row = if (seen and 1 == 0) 0 else row
        cell.col = if (seen and 2 == 0) 0 else col
        return cell
    }
}
