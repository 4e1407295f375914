/*
 * Hand-written kotlinx.serialization serializer for TextBundle with three optional keys: url and
 * method as strings, and params as a nullable TimedText handled by CloudResponseParamsSerializer.
 * deserialize gathers values in a loop over element indices and marks each one seen in a three-bit
 * mask. After endStructure it assigns them to a new TextBundle, using "" or null for absent keys.
 * serialize writes fields in descriptor order and leaves out any still at its default unless
 * defaults are requested.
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

object CloudResponseRedirectSerializer : GeneratedSerializer<TextBundle> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.CloudResponse.Data.Redirect", this, 3).apply {
            addElement("url", true)
            addElement("method", true)
            addElement("params", true)
        }

    override fun deserialize(decoder: Decoder): TextBundle {
        val serialDesc = descriptor
        val result: TextBundle
        val input = decoder.beginStructure(serialDesc)
        var url = ""
        var method = ""
        var params = null as TimedText?
        var loopData = true
        // Bit 0 is url, bit 1 is method and bit 2 is params.
        var catchData = 0
        while (loopData) {
            // Any index other than 0 to 2, or -1 for the end, throws UnknownFieldException.
            val index = input.decodeElementIndex(serialDesc)
            when (index) {
                -1 -> loopData = false
                0 -> {
                    url = input.decodeStringElement(serialDesc,0)
                    catchData = catchData or (1 shl 0)
                }
                1 -> {
                    method = input.decodeStringElement(serialDesc,1)
                    catchData = catchData or (1 shl 1)
                }
                2 -> {
                    params = input.decodeNullableSerializableElement(serialDesc,2,CloudResponseParamsSerializer,params) as TimedText?
                    catchData = catchData or (1 shl 2)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serialDesc)
        result = TextBundle()
        // Example: {"url":"u","params":null} sets bits 0 and 2, giving mask 5; url becomes "u",
        // method stays "" and params stays null.
        if((catchData and (1 shl 0)) == 0)
            result.url =""
        else result.url =url
        if((catchData and (1 shl 1)) == 0)
            result.method =""
        else result.method =method
        if((catchData and (1 shl 2)) == 0)
            result.params =null
        else result.params =params

        return result
    }

    /**
     * Indices line up with the descriptor: url, method, then params wrapped as nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        CloudResponseParamsSerializer.nullable
    )

    override fun serialize(encoder: Encoder, value: TextBundle) {
        val params = value.params
        val method = value.method
        val url = value.url
        val output = encoder.beginStructure(descriptor)
        if(output.shouldEncodeElementDefault(descriptor, 0)||url!="")output.encodeStringElement(descriptor,0,url)
        if(output.shouldEncodeElementDefault(descriptor, 1)||method!="")output.encodeStringElement(descriptor,1,method)
        // Because an empty string and null are the defaults, an empty url or method, or missing
        // params, produce no key at all in the output.
        if(output.shouldEncodeElementDefault(descriptor, 2)||params!=null)output.encodeNullableSerializableElement(descriptor,2,CloudResponseParamsSerializer,params)
        output.endStructure(descriptor)
    }
}
