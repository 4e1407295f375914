/*
 * Hand-written kotlinx.serialization serializer for TopLevelContainer with two optional keys:
 * orderId as an Int and data as a nullable TextContainer handled by CloudResponseDataSerializer.
 * Decoding collects values in any key order, marks each in a bit mask and copies them onto a fresh
 * TopLevelContainer, falling back to 0 and null. Encoding drops an orderId of 0 and null data
 * unless the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object CloudResponseSerializer : GeneratedSerializer<TopLevelContainer> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.CloudResponse", this, 2).apply {
            addElement("orderId", true)
            addElement("data", true)
        }

    override fun deserialize(decoder: Decoder): TopLevelContainer {
        val serialDesc = descriptor
        val result: TopLevelContainer
        val input = decoder.beginStructure(serialDesc)
        var orderId = 0
        var data = null as TextContainer?
        var loopData = true
        // Bit 0 marks orderId and bit 1 marks data; only these bits decide what is copied after
        // the loop.
        var catchData = 0
        while (loopData) {
            val index = input.decodeElementIndex(serialDesc)
            when (index) {
                -1 -> loopData = false
                0 -> {
                    // Read as a plain Int; decoding the nested data object is left to
                    // CloudResponseDataSerializer.
                    orderId = input.decodeIntElement(serialDesc,0)
                    catchData = catchData or (1 shl 0)
                }
                1 -> {
                    data = input.decodeNullableSerializableElement(serialDesc,1,CloudResponseDataSerializer,data) as TextContainer?
                    catchData = catchData or (1 shl 1)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serialDesc)
        result = TopLevelContainer()
        // Example: {"data":{...}} with no orderId gives mask 2, so orderId is set to 0 and data to
        // the decoded object.
        if((catchData and (1 shl 0)) == 0)
            result.orderId =0
        else result.orderId =orderId
        if((catchData and (1 shl 1)) == 0)
            result.data =null
        else result.data =data

        return result
    }

    /**
     * Same order as the descriptor elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        CloudResponseDataSerializer.nullable
    )

    override fun serialize(encoder: Encoder, value: TopLevelContainer) {
        val data = value.data
        val orderId = value.orderId
        val output = encoder.beginStructure(descriptor)
        // An orderId of 0 writes nothing, and decoding restores it as 0.
        if(output.shouldEncodeElementDefault(descriptor, 0)||orderId!=0)output.encodeIntElement(descriptor,0,orderId)
        if(output.shouldEncodeElementDefault(descriptor, 1)||data!=null)output.encodeNullableSerializableElement(descriptor,1,CloudResponseDataSerializer,data)
        output.endStructure(descriptor)
    }
}
