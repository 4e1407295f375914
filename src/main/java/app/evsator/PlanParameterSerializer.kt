/*
 * Converts a ResultEntry to and from a two-element structure: key carries the entry's name as a
 * string and value carries its score as an int. Serialize leaves out an empty name or a zero score
 * unless the encoder asks for defaults. Deserialize fills a missing element with that same empty
 * string or zero, so an omitted element reads back unchanged.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object PlanParameterSerializer : GeneratedSerializer<ResultEntry> {
    /**
     * Elements are declared key then value, giving the indices 0 and 1 that deserialize dispatches
     * on; childSerializers returns String then Int in that same order.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.PlanParams.Parameter", this, 2).apply {
        addElement("key", true)
        addElement("value", true)
    }

    override fun deserialize(decoder: Decoder): ResultEntry {
        val serialDesc = descriptor
        val input = decoder.beginStructure(serialDesc)
        var decodedKey = ""
        var reading = true
        // Bit 1 marks that key was read and bit 2 that value was read; input holding only a value
        // leaves seen at 2.
        var seen = 0
        var decodedValue = 0
        while (reading) {
            // -1 ends the loop; any other index outside 0..1 raises UnknownFieldException.
            when (val index = input.decodeElementIndex(serialDesc)) {
                -1 -> reading = false
                0 -> {
                    decodedKey = input.decodeStringElement(serialDesc, 0)
                    seen = seen or 1
                }
                1 -> {
                    decodedValue = input.decodeIntElement(serialDesc, 1)
                    seen = seen or 2
                }

                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serialDesc)
        return ResultEntry().apply {
            // An unset bit restores the default, so input with only a key gives that name and
            // score 0.
            name = if ((seen and 1) == 0) "" else decodedKey
            score = if ((seen and 2) == 0) 0 else decodedValue
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), Int.serializer())
    }

    override fun serialize(encoder: Encoder, value: ResultEntry) {
        val paramValue = value.score
        val key = value.name
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        // With defaults off, a name of "" is not written at all, which deserialize turns back into
        // "".
        if (output.shouldEncodeElementDefault(serialDesc, 0) || key != "") {
            output.encodeStringElement(serialDesc, 0, key)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 1) || paramValue != 0) {
            output.encodeIntElement(serialDesc, 1, paramValue)
        }
        output.endStructure(serialDesc)
    }
}
