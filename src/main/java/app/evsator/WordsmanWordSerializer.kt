/*
 * Converts a WordLessonItem to and from a six-element structure through the kotlinx.serialization
 * encoder and decoder API. The descriptor fixes each element's name and index, from 0 to 5.
 * serialize writes elements by those indices, and deserialize branches on the index the decoder
 * returns. So the descriptor, childSerializers and both chains must keep the same order. Every
 * element is optional, so keys missing from the input keep the values of a newly constructed item.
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
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for WordLessonItem, one word of a wordsman game's "variants" (WordLessonItemCompanion).
 * Keys: WordLessonItem's field names in their declared order, its getters giving the same names (decision D1).
 * The serial name follows the serializer's name (pick).
 */
object WordsmanWordSerializer : GeneratedSerializer<WordLessonItem> {
    /**
     * The last argument, 6, is the element count and must match the six addElement calls below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.WordsmanWord", this, 6).apply {
        // The second argument, true, marks the element optional, so decoding accepts input without
        // this key.
        addElement("id", true)
        addElement("name", true)
        addElement("label", true)
        addElement("kind", true)
        addElement("rating", true)
        addElement("description", true)
    }

    /**
     * Serializers listed by index: 0 is Int, 4 is Float, and the rest are nullable Strings,
     * matching the descriptor's positions.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        IntSerializer, StringSerializer.nullable, StringSerializer.nullable, StringSerializer.nullable, FloatSerializer, StringSerializer.nullable
    )

    override fun serialize(encoder: Encoder, value: WordLessonItem) {
        val output = encoder.beginStructure(descriptor)
        // An element equal to its default (0, null or 0f) is left out unless the format asks for
        // defaults; for example, id 0 is omitted and id 5 is written.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.id != 0) output.encodeIntElement(descriptor, 0, value.id)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.name != null) output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.name)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.label != null) output.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.label)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.kind != null) output.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.kind)
        // Float.compareTo ranks -0.0f below 0.0f, so a rating of -0.0f is written while 0.0f is
        // skipped.
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.rating.compareTo(0.0f) != 0) output.encodeFloatElement(descriptor, 4, value.rating)
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.description != null) output.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.description)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): WordLessonItem {
        val input = decoder.beginStructure(descriptor)
        // Fields start at the item's constructor values, which stand for any key the input lacks.
        val item = WordLessonItem()
        var reading = true
        while (reading) {
            // -1 means no elements are left; any index other than 0 to 5 throws
            // UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> item.id = input.decodeIntElement(descriptor, 0)
                // The current value is passed as the previous one, for formats that merge into it.
                1 -> item.name = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, item.name)
                2 -> item.label = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer, item.label)
                3 -> item.kind = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer, item.kind)
                4 -> item.rating = input.decodeFloatElement(descriptor, 4)
                5 -> item.description = input.decodeNullableSerializableElement(descriptor, 5, StringSerializer, item.description)
                else -> throw UnknownFieldException(index)
            }
        }
        // Runs after the loop so the decoder can close the structure it opened.
        input.endStructure(descriptor)
        return item
    }
}
