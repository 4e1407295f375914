/*
 * Reads and writes QuizPayload as three optional, nullable elements. name is a string, items is a
 * list read through QuizPayload.serializers slot 1, and payload is a raw JsonElement kept as it
 * arrived. Each element is written only when non-null, unless the format encodes defaults. Reading
 * fills a new QuizPayload in whatever order the keys come. Because payload uses JsonElement's
 * serializer, a present payload needs a JSON encoder or decoder.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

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
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.json.JsonElement

/**
 * Serializer for [QuizPayload] (QuizPayloadCompanion is its Companion). Keys: the field names, in
 * the order QuizPayload declares them; items uses slot 1 of QuizPayload.serializers (LazyFactory 23,
 * a list of TitledPair).
 */
object PaymentMethodDataSerializer : GeneratedSerializer<QuizPayload> {
    /**
     * This is read from the slot at each use; the cast takes slot 1 to be a list serializer.
     */
    private val itemsSerializer get() = QuizPayload.serializers[1].value as KSerializer<List<*>>

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.evsator.QuizPayload", this, 3).apply {
            addElement("name", true)
            addElement("items", true)
            addElement("payload", true)
        }

    /**
     * The order matches the descriptor: index 0 is name, 1 is items and 2 is payload.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer.nullable, itemsSerializer.nullable, JsonElement.serializer().nullable)

    override fun serialize(encoder: Encoder, value: QuizPayload) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.name != null) output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.name)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.items != null) output.encodeNullableSerializableElement(descriptor, 1, itemsSerializer, value.items)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.payload != null) output.encodeNullableSerializableElement(descriptor, 2, JsonElement.serializer(), value.payload)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): QuizPayload {
        val input = decoder.beginStructure(descriptor)
        val payload = QuizPayload()
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> payload.name = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, payload.name)
                1 -> payload.items = input.decodeNullableSerializableElement(descriptor, 1, itemsSerializer, payload.items)
                // decodeNullableSerializableElement turns a JSON null into a null payload, not a
                // JsonNull element, so payload is null both for a null and for a missing key.
                2 -> payload.payload = input.decodeNullableSerializableElement(descriptor, 2, JsonElement.serializer(), payload.payload)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return payload
    }
}
