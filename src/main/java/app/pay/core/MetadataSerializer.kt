/*
 * Reads and writes Metadata as a structure with one required string element, value, through the
 * kotlinx.serialization generated-serializer contract. serialize always writes element 0, while
 * deserialize loops over element indices until the decoder reports the end and then builds
 * Metadata.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.pay.core

import com.yandex.pay.Metadata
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

public object MetadataSerializer : GeneratedSerializer<Metadata> {
    /**
     * Serial name with one element; false marks value as not optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.yandex.pay.Metadata", this, 1).apply {
        addElement("value", false)
    }

    override fun deserialize(decoder: Decoder): Metadata {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var value: String? = null
        var decoding = true
        var seenMask = 0
        while (decoding) {
            // -1 ends the loop, 0 reads value (a repeated key keeps the last one), and any other
            // index throws UnknownFieldException.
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
        // Input without value throws MissingFieldException naming value and the serial name.
        return Metadata(value ?: throw kotlinx.serialization.MissingFieldException("value", descriptor.serialName))
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY

    /**
     * One StringSerializer, matching element 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer)

    override fun serialize(encoder: Encoder, metadata: Metadata) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // endStructure must follow the element so the encoder closes the structure it opened.
        composite.encodeStringElement(descriptor, 0, metadata.value)
        composite.endStructure(descriptor)
    }
}
