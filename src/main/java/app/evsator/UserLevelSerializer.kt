/*
 * Converts ChoiceItem to and from a three-element structure with the same pattern. deserialize
 * collects the elements by index and tracks them in a seenFields bitmask, then fills a new
 * ChoiceItem. serialize writes each property only when it differs from that default or the format
 * asks for defaults. The descriptor's element order, wire names and optional flags fix the indices
 * both methods use.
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

/**
 * Reads and writes ChoiceItem under the three wire names "id", "name" and "percent", which land in
 * selected, text and order.
 */
object UserLevelSerializer : GeneratedSerializer<ChoiceItem> {
    /**
     * The order matches the descriptor: Int elements at 0 and 2 around a String at 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            IntSerializer, // id
            StringSerializer, // name
            IntSerializer, // percent
        )

    /**
     * Any element may be missing or repeated, with a later value overwriting an earlier one. An
     * index outside 0..2 throws UnknownFieldException, and the loop ends when decodeElementIndex
     * returns -1.
     */
    override fun deserialize(decoder: Decoder): ChoiceItem {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var decodeDone = true
        // Bits 0..2 mark which of the three elements arrived; an empty object leaves 0 and yields
        // a ChoiceItem of 0, "" and 0.
        var seenFields = 0

        // The locals carry the wire names; id goes to selected and percent goes to order in the
        // result.
        var id: Int = 0
        var name: String = ""
        var percent: Int = 0

        while (decodeDone) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> decodeDone = false
                0 -> { // id
                    id = compositeDecoder.decodeIntElement(descriptor, 0)
                    seenFields = seenFields or (1 shl 0)
                }

                1 -> { // name
                    name = compositeDecoder.decodeStringElement(descriptor, 1)
                    seenFields = seenFields or (1 shl 1)
                }
                2 -> { // percent
                    percent = compositeDecoder.decodeIntElement(descriptor, 2)
                    seenFields = seenFields or (1 shl 2)
                }

                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Example: {"name":"B","percent":40} sets bits 1 and 2, so seenFields is 6, which produces
        // selected 0, text "B" and order 40.
        val result: ChoiceItem = ChoiceItem().apply {
            if ((seenFields and (1 shl 0)) == 0) selected = 0 else selected = id
            if ((seenFields and (1 shl 1)) == 0) text = "" else text = name
            if ((seenFields and (1 shl 2)) == 0) order = 0 else order = percent
        }
        return result
    }

    /**
     * Writes selected, text and order under indices 0, 1 and 2, that is, under the wire names
     * "id", "name" and "percent".
     */
    override fun serialize(encoder: Encoder, value: ChoiceItem) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        // These skip conditions mirror the defaults in the decoder, so an omitted field reads back
        // as the same value.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.selected != 0)
            compositeEncoder.encodeIntElement(descriptor, 0, value.selected)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.text != "")
            compositeEncoder.encodeStringElement(descriptor, 1, value.text)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.order != 0)
            compositeEncoder.encodeIntElement(descriptor, 2, value.order)
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * Each of the three elements is added as optional with true, so the count 3 must track the
     * addElement calls below and the entries in childSerializers.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Test.Progress.UserLevel", this, 3).apply {
        addElement("id", true) // id
        addElement("name", true) // name
        addElement("percent", true) // percent
    }
}
