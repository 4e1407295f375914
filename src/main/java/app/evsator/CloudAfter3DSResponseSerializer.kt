/*
 * Hand-written kotlinx.serialization serializer for ItemList with one optional element, payments,
 * a nullable list encoded with the serializer held at ItemList.serializers[0]. deserialize reads
 * elements until the decoder reports the end and records which ones appeared in a bit mask; only
 * then does it create the ItemList and copy values into it. serialize writes payments only when it
 * is non-null or the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object CloudAfter3DSResponseSerializer : GeneratedSerializer<ItemList> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.CloudAfter3DSResponse", this, 1).apply {
            addElement("payments", true)
        }

    override fun deserialize(decoder: Decoder): ItemList {
        val serialDesc = descriptor
        val result: ItemList
        val input = decoder.beginStructure(serialDesc)
        var payments = null as List<TextValue>?
        var loopData = true
        // Bit 0 is set once payments is read; if the key never appears, the mask stays 0 and
        // payments ends up null.
        var catchData = 0
        while (loopData) {
            val index = input.decodeElementIndex(serialDesc)
            when (index) {
                -1 -> loopData = false
                0 -> {
                    payments = input.decodeNullableSerializableElement(serialDesc,0,ItemList.serializers[0].value,payments) as List<TextValue>?
                    catchData = catchData or (1 shl 0)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serialDesc)
        result = ItemList()
        if((catchData and (1 shl 0)) == 0)
            result.payments =null
        else result.payments =payments

        return result
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ItemList.serializers[0].value.nullable)

    override fun serialize(encoder: Encoder, value: ItemList) {
        val payments = value.payments
        val output = encoder.beginStructure(descriptor)
        // A null list is left out of the output unless shouldEncodeElementDefault is true, so
        // decoding it back still yields null.
        if(output.shouldEncodeElementDefault(descriptor, 0)||payments!=null)output.encodeNullableSerializableElement(descriptor,0,ItemList.serializers[0].value,payments)
        output.endStructure(descriptor)
    }
}
