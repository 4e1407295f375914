/*
 * Converts a Lesson2 to and from a structure of six optional keys. serialize writes a field only
 * when the format asks for defaults or the field differs from its default (0, 0f or null).
 * deserialize starts from a fresh Lesson2 and overwrites only the keys that appear, so absent keys
 * keep the Lesson2 defaults. The manifests list goes through a serializer looked up in
 * Lesson2.lazySerializers on each use.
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
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for [Lesson2] (SliceSerializerHolder is its Companion). Keys: the field names without
 * their type prefix, in the order Lesson2 declares them (its getters are later additions, not the
 * first commit's); the list uses slot 5 of Lesson2.lazySerializers (SerializerProvider2 13).
 */
object SliceSerializer : GeneratedSerializer<Lesson2> {
    /**
     * This is a getter, not a stored value, so slot 5 is read on every access and its lazy list
     * serializer is built only on first use. The cast assumes the slot holds a serializer for a
     * list.
     */
    private val manifestsSerializer get() = Lesson2.lazySerializers[5].value as KSerializer<List<*>>

    /**
     * The element order fixes the indices 0 to 5 used in serialize and deserialize. Every element
     * is marked optional, so a missing key is not an error.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.evsator.Lesson2", this, 6).apply {
            addElement("lessonId", true)
            addElement("slug", true)
            addElement("mpEnergy", true)
            addElement("subscribers", true)
            addElement("books", true)
            addElement("manifests", true)
        }

    /**
     * The entries follow the descriptor's indices: Int, nullable String, two Floats, nullable
     * String and the nullable list.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        IntSerializer, StringSerializer.nullable, FloatSerializer, FloatSerializer, StringSerializer.nullable,
        manifestsSerializer.nullable
    )

    override fun serialize(encoder: Encoder, value: Lesson2) {
        val output = encoder.beginStructure(descriptor)
        // For example, with intLessonId 0 and a format that skips defaults, "lessonId" is left
        // out; with 7 it is written.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.intLessonId != 0) output.encodeIntElement(descriptor, 0, value.intLessonId)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.strSlug != null) output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.strSlug)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.floatMpEnergy != 0f) output.encodeFloatElement(descriptor, 2, value.floatMpEnergy)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.floatSubscribers != 0f) output.encodeFloatElement(descriptor, 3, value.floatSubscribers)
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.strBooks != null) output.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.strBooks)
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.lstManifests != null) output.encodeNullableSerializableElement(descriptor, 5, manifestsSerializer, value.lstManifests)
        output.endStructure(descriptor)
    }

    /**
     * The decoder gives the keys in the order they occur, so the fields are set per index, not in
     * sequence.
     */
    override fun deserialize(decoder: Decoder): Lesson2 {
        val input = decoder.beginStructure(descriptor)
        val lesson = Lesson2()
        while (true) {
            // decodeElementIndex returns -1 when the structure has no more keys; an index beyond 5
            // throws UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> lesson.intLessonId = input.decodeIntElement(descriptor, 0)
                // The current value is passed as the previous one, so a key given twice keeps the
                // last value read.
                1 -> lesson.strSlug = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, lesson.strSlug)
                2 -> lesson.floatMpEnergy = input.decodeFloatElement(descriptor, 2)
                3 -> lesson.floatSubscribers = input.decodeFloatElement(descriptor, 3)
                4 -> lesson.strBooks = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, lesson.strBooks)
                5 -> lesson.lstManifests = input.decodeNullableSerializableElement(descriptor, 5, manifestsSerializer, lesson.lstManifests)
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure runs only after the loop has consumed every key.
        input.endStructure(descriptor)
        return lesson
    }
}
