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

/**
 * Serializer for TopLevelContainer with the optional keys "orderId" (index 0) and "data" (index
 * 1).
 */
object CloudResponseSerializer : GeneratedSerializer<TopLevelContainer> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.CloudResponse", this, 2).apply {
            addElement("orderId", true)
            addElement("data", true)
        }

    override fun deserialize(decoder: Decoder): TopLevelContainer {
        val serialDesc = descriptor
        val result: TopLevelContainer
        val output = decoder.beginStructure(serialDesc)
        var element0 = 0
        var element1 = null as TextContainer?
        var loopData = true
        var catchData = 0
        while (loopData) {
            val i0 = output.decodeElementIndex(serialDesc)
            when (i0) {
                -1 -> loopData = false
                0 -> {
                    // orderId is read as a non-null Int, so a null or out-of-range value fails the
                    // decode.
                    element0 = output.decodeIntElement(serialDesc,0)
                    catchData = catchData or (1 shl 0)
                }
                1 -> {
                    element1 = output.decodeNullableSerializableElement(serialDesc,1,CloudResponseDataSerializer,element1) as TextContainer?
                    catchData = catchData or (1 shl 1)
                }
                else -> throw UnknownFieldException(i0)
            }
        }
        output.endStructure(serialDesc)
        result = TopLevelContainer()
        // Each bit of catchData records one index seen. A missing "orderId" leaves 0, and a
        // missing "data" leaves null.
        if((catchData and (1 shl 0)) == 0)
            result.orderId =0
        else result.orderId =element0
        if((catchData and (1 shl 1)) == 0)
            result.data =null
        else result.data =element1

        return result
    }

    /**
     * The order and nullability here must mirror the descriptor elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        CloudResponseDataSerializer.nullable
    )

    override fun serialize(encoder: Encoder, value: TopLevelContainer) {
        val elemVal = value.data
        val elemVal2 = value.orderId
        val output = encoder.beginStructure(descriptor)
        // An orderId of 0 is omitted like a default, so a reader cannot tell it from a missing
        // key.
        if(output.shouldEncodeElementDefault(descriptor, 0)||elemVal2!=0)output.encodeIntElement(descriptor,0,elemVal2)
        if(output.shouldEncodeElementDefault(descriptor, 1)||elemVal!=null)output.encodeNullableSerializableElement(descriptor,1,CloudResponseDataSerializer,elemVal)
        output.endStructure(descriptor)
    }
}
