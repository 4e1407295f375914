/*
 * Hand-written kotlinx.serialization serializer for TextPair that maps the optional keys code and
 * message onto its fields. Decoding tracks which keys arrived in a two-bit mask and fills a fresh
 * TextPair afterwards, with "" for a missing code and null for a missing message. Encoding skips
 * each field that holds its default unless the format asks for defaults to be written.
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

object CloudResponseErrorSerializer : GeneratedSerializer<TextPair> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.CloudResponse.Data.Errors", this, 2).apply {
            addElement("code", true)
            addElement("message", true)
        }

    override fun deserialize(decoder: Decoder): TextPair {
        val serialDesc = descriptor
        val result: TextPair
        val input = decoder.beginStructure(serialDesc)
        var code = ""
        var message = null as String?
        var loopData = true
        var catchData = 0
        while (loopData) {
            // Indices can arrive in any order; -1 ends the loop, and an index past 1 throws
            // UnknownFieldException.
            val index = input.decodeElementIndex(serialDesc)
            when (index) {
                -1 -> loopData = false
                0 -> {
                    code = input.decodeStringElement(serialDesc,0)
                    catchData = catchData or (1 shl 0)
                }
                1 -> {
                    message = input.decodeNullableSerializableElement(serialDesc,1,String.serializer(),message) as String?
                    catchData = catchData or (1 shl 1)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serialDesc)
        // Example: input {"message":"m"} sets only bit 1, so the mask is 2; code keeps "" and
        // message becomes "m".
        result = TextPair()
        if((catchData and (1 shl 0)) == 0)
            result.code =""
        else result.code =code
        if((catchData and (1 shl 1)) == 0)
            result.message =null
        else result.message =message

        return result
    }

    /**
     * Order matches the descriptor indices: 0 is code and 1 is the nullable message.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer().nullable
    )

    override fun serialize(encoder: Encoder, value: TextPair) {
        val message = value.message
        val code = value.code
        val output = encoder.beginStructure(descriptor)
        // An empty code is omitted, and it decodes back to "" anyway, so a round trip keeps the
        // value.
        if(output.shouldEncodeElementDefault(descriptor, 0)||code!="")output.encodeStringElement(descriptor,0,code)
        if(output.shouldEncodeElementDefault(descriptor, 1)||message!=null)output.encodeNullableSerializableElement(descriptor,1, String.serializer(),message)
        output.endStructure(descriptor)
    }
}
