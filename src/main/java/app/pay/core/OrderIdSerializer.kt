/*
 * Encodes and decodes OrderId as a one-field structure holding a required string named value,
 * following the kotlinx.serialization generated-serializer contract. Writing emits element 0 and
 * closes the structure; reading walks element indices until the decoder signals the end and then
 * constructs OrderId.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.pay.core

import com.yandex.pay.OrderId
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object OrderIdSerializer : GeneratedSerializer<OrderId> {
    /**
     * One element, registered as required by the false flag.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.yandex.pay.OrderId", this, 1).apply {
        addElement("value", false)
    }

    override fun deserialize(decoder: Decoder): OrderId {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var value: String? = null
        var decoding = true
        var seenMask = 0
        while (decoding) {
            // Index -1 stops decoding, 0 stores the string with a later duplicate overwriting an
            // earlier one, and any other index is rejected with UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> decoding = false
                0 -> {
                    value = composite.decodeStringElement(descriptor, 0)
                    seenMask = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // If value never arrived, MissingFieldException is thrown with the field and serial name.
        return OrderId(value ?: throw kotlinx.serialization.MissingFieldException("value", descriptor.serialName))
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY

    /**
     * Element 0 uses StringSerializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer)

    override fun serialize(encoder: Encoder, id: OrderId) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // Element 0 is always written, then the structure is closed.
        composite.encodeStringElement(descriptor, 0, id.value)
        composite.endStructure(descriptor)
    }
}
