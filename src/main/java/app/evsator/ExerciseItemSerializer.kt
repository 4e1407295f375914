/*
 * Converts an ExerciseItem to and from a nine-element structure: int order, pieceIndex and level,
 * nullable strings for the text fields, and examples as a nullable list taken from the model's
 * serializer table. Every element is optional. Encoding compares each field with its zero or null
 * default and writes it only when it differs or the format encodes defaults. Decoding fills a
 * fresh ExerciseItem key by key, so any key the input lacks keeps the value the no-argument
 * constructor gave it.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for app.evsator.ExerciseItem (ExerciseItemCompanion). Keys: the model's field names in their declared
 * order, its getters giving the same names (decision D1); slot 6 (examples) is the model's serializers[6]
 * (ScreenFactory 1, a list of strings). The serial name follows the serializer's name (pick).
 */
object ExerciseItemSerializer : GeneratedSerializer<ExerciseItem> {
    /**
     * The indices 0..8 fixed here are the ones that childSerializers, serialize and deserialize
     * all refer to, so reordering the names means changing all four together.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.ExerciseItem", this, 9).apply {
        addElement("order", true)
        addElement("phrase", true)
        addElement("translation", true)
        addElement("pieceIndex", true)
        addElement("contentType", true)
        addElement("postId", true)
        addElement("examples", true)
        addElement("level", true)
        addElement("hint", true)
    }

    /**
     * Resolved from ExerciseItem.serializers on every access and wrapped as nullable, so examples
     * may be null when writing and when reading; the cast assumes slot 6 holds a list serializer.
     */
    private val examplesSerializer: KSerializer<List<Any?>?>
        get() = (ExerciseItem.serializers[6].value as KSerializer<List<Any?>>).nullable

    /**
     * The array order matches the descriptor: index 6 is the list, indices 0, 3 and 7 are ints,
     * and the rest are nullable strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        IntSerializer, StringSerializer.nullable, StringSerializer.nullable, IntSerializer, StringSerializer.nullable,
        StringSerializer.nullable, examplesSerializer, IntSerializer, StringSerializer.nullable
    )

    override fun serialize(encoder: Encoder, value: ExerciseItem) {
        val output = encoder.beginStructure(descriptor)
        // With Json and encodeDefaults off, an item with order 0, level 2 and only phrase set to
        // "go" is written as {"phrase":"go","level":2}.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.order != 0) output.encodeIntElement(descriptor, 0, value.order)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.phrase != null) output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.phrase)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.translation != null) output.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.translation)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.pieceIndex != 0) output.encodeIntElement(descriptor, 3, value.pieceIndex)
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.contentType != null) output.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.contentType)
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.postId != null) output.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.postId)
        // A null examples list is left out under the same rule; when defaults are encoded, it is
        // written as null through the nullable wrapper.
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.examples != null) output.encodeSerializableElement(descriptor, 6, examplesSerializer, value.examples)
        if (output.shouldEncodeElementDefault(descriptor, 7) || value.level != 0) output.encodeIntElement(descriptor, 7, value.level)
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.hint != null) output.encodeNullableSerializableElement(descriptor, 8, StringSerializer, value.hint)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ExerciseItem {
        val input = decoder.beginStructure(descriptor)
        val item = ExerciseItem()
        var reading = true
        while (reading) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> item.order = input.decodeIntElement(descriptor, 0)
                // Each nullable read is given the field's current value as the old value; a JSON
                // null sets the field to null.
                1 -> item.phrase = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, item.phrase)
                2 -> item.translation = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer, item.translation)
                3 -> item.pieceIndex = input.decodeIntElement(descriptor, 3)
                4 -> item.contentType = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, item.contentType)
                5 -> item.postId = input.decodeNullableSerializableElement(descriptor, 5, StringSerializer, item.postId)
                // Examples is read through the nullable wrapper with decodeSerializableElement, so
                // a JSON null is accepted here as well.
                6 -> item.examples = input.decodeSerializableElement(descriptor, 6, examplesSerializer, item.examples)
                7 -> item.level = input.decodeIntElement(descriptor, 7)
                8 -> item.hint = input.decodeNullableSerializableElement(descriptor, 8, StringSerializer, item.hint)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return item
    }
}
