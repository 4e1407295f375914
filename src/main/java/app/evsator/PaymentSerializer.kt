/*
 * Hand-written kotlinx.serialization serializer for TextValue that maps the single optional key
 * state onto the text field. deserialize loops over element indices, sets bit 0 when state is
 * seen, and builds the TextValue after endStructure, leaving text null when the key is missing or
 * null. serialize writes state only when it is non-null or the format asks for defaults.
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

object PaymentSerializer : GeneratedSerializer<TextValue> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.CloudAfter3DSResponse.Payment", this, 1).apply {
            addElement("state", true)
        }

    override fun deserialize(decoder: Decoder): TextValue {
        val serialDesc = descriptor
        val result: TextValue
        val input = decoder.beginStructure(serialDesc)
        var state = null as String?
        var loopData = true
        var catchData = 0
        while (loopData) {
            // Returns -1 once the object is exhausted; any index other than 0 throws
            // UnknownFieldException.
            val index = input.decodeElementIndex(serialDesc)
            when (index) {
                -1 -> loopData = false
                0 -> {
                    // Uses a nullable decode, so an explicit null and a missing key both leave
                    // text null.
                    state = input.decodeNullableSerializableElement(serialDesc,0, String.serializer(),state) as String?
                    catchData = catchData or (1 shl 0)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serialDesc)
        result = TextValue()
        if((catchData and (1 shl 0)) == 0)
            result.text =null
        else result.text =state

        return result
    }

    /**
     * One entry: the nullable string for element 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable)

    override fun serialize(encoder: Encoder, value: TextValue) {
        val state = value.text
        val output = encoder.beginStructure(descriptor)
        // A null state is omitted, and it decodes back as null.
        if(output.shouldEncodeElementDefault(descriptor, 0)||state!=null)output.encodeNullableSerializableElement(descriptor,0, String.serializer(),state)
        output.endStructure(descriptor)
    }
}
