/*
 * Serializes ArchiveRecord as a structure named app.PEResponseError with one optional, nullable
 * element "message", which maps to the record's title. serialize writes the title when it is
 * present, and deserialize reads the elements before building a fresh ArchiveRecord. Both rely on
 * descriptor index 0 for message, which matches the single child serializer.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.billing

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object PEResponseErrorSerializer : GeneratedSerializer<ArchiveRecord> {
    /**
     * Element 0 is marked optional, so input without "message" decodes with title left null.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.PEResponseError", this, 1).apply {
        addElement("message", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer.nullable)

    override fun serialize(encoder: Encoder, value: ArchiveRecord) {
        val elementDesc = descriptor
        val elementOutput = encoder.beginStructure(elementDesc)
        // A null message is skipped unless elementOutput.shouldEncodeElementDefault returns true.
        if (elementOutput.shouldEncodeElementDefault(elementDesc, 0) || value.title != null) {
            elementOutput.encodeNullableSerializableElement(elementDesc, 0, StringSerializer, value.title)
        }
        elementOutput.endStructure(elementDesc)
    }

    override fun deserialize(decoder: Decoder): ArchiveRecord {
        var message: String? = null

        val elementDesc = descriptor
        val elementInput = decoder.beginStructure(elementDesc)

        // Read indexes until -1; index 0 is message, any other throws UnknownFieldException.
        readLoop1@ while (true) {
            val readFlag = elementInput.decodeElementIndex(elementDesc)

            when (readFlag) {
                -1 -> break@readLoop1
                // The current value is passed in as the previous one, so a repeated key ends with
                // the last decoded value.
                0 -> message = elementInput.decodeNullableSerializableElement(elementDesc, 0, StringSerializer, message)
                else -> throw UnknownFieldException(readFlag)
            }
        }

        // endStructure must follow the loop so the decoder closes the structure before the record
        // is built.
        elementInput.endStructure(elementDesc)

        // This needs ArchiveRecord to have a no-argument constructor and a settable title.
        return ArchiveRecord().apply {
            this.title = message
        }
    }
}
