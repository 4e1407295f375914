/*
 * Converts a CounterModel to and from a structure with one optional Int element, "points".
 * serialize leaves out a zero unless the encoder asks for defaults. deserialize reads the element
 * when it is present and builds a new CounterModel from it.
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

object PointsSerializer : GeneratedSerializer<CounterModel> {
    /**
     * There is one element, and it is marked optional, so an input without "points" still decodes.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.CrosswordInfo.Points", this, 1).apply { addElement("points", true) }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer)

    override fun serialize(encoder: Encoder, value: CounterModel) {
        val output = encoder.beginStructure(descriptor)
        // Zero points are skipped unless shouldEncodeElementDefault(descriptor, 0) returns true.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.points != 0) output.encodeIntElement(descriptor, 0, value.points)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): CounterModel {
        var intResult = 0
        // Set to 1 once element 0 has been read. A repeated key overwrites intResult, so the last
        // value wins.
        var seen = 0
        val input = decoder.beginStructure(descriptor)
        var flag = true
        while (flag) {
            val index = input.decodeElementIndex(descriptor)
            // -1 ends the loop. Any index other than 0 throws UnknownFieldException.
            when (index) {
                -1 -> flag = false
                0 -> {
                    intResult = input.decodeIntElement(descriptor, 0)
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // The structure is closed before the result is built, even when no element was read.
        input.endStructure(descriptor)
        // If element 0 is absent from the input, points decode as 0, which matches the zero
        // skipped on encoding.
        return if (seen == 0) CounterModel().apply { points = 0 } else CounterModel().apply { points = intResult }
    }
}
