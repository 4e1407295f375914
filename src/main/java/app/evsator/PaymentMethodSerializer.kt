/*
 * Reads and writes TitledPair as two optional, nullable string elements, key and value. Writing
 * leaves out whichever is null unless the format encodes defaults, so a pair with only key set
 * becomes an object with just "key". Reading starts from a new TitledPair and sets only the keys
 * present, an explicit null included.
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
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for [TitledPair] (TitledPairCompanion is its Companion; LazyFactory 23 lists it for
 * QuizPayload.items). Keys: the field names key and value, in the order TitledPair declares them.
 */
object PaymentMethodSerializer : GeneratedSerializer<TitledPair> {
    /**
     * Formats write these serial and element names, so renaming one changes the keys that are read
     * from and written to stored or sent data.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.evsator.TitledPair", this, 2).apply {
            addElement("key", true)
            addElement("value", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer.nullable, StringSerializer.nullable)

    override fun serialize(encoder: Encoder, value: TitledPair) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.key != null) output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.key)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.value != null) output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.value)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): TitledPair {
        val input = decoder.beginStructure(descriptor)
        val pair = TitledPair()
        // The loop runs until decodeElementIndex returns -1. Keys may come in any order, and an
        // index past 1 throws UnknownFieldException.
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> pair.key = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, pair.key)
                1 -> pair.value = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, pair.value)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return pair
    }
}
