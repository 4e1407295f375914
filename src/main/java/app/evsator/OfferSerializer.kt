/*
 * Reads and writes LessonList2 as a structure whose only element, productions, holds
 * lstProductions as a nullable list. Both directions take the list serializer from
 * LessonList2.lazySerializers slot 0, so that slot and this descriptor must agree on the element.
 * A null list is left out on write unless the format encodes defaults. A missing key leaves
 * lstProductions as a new LessonList2 starts it.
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

/**
 * Serializer for [LessonList2] (OfferSerializerHolder is its Companion). Key: the field name without
 * its type prefix (lstProductions -> productions); the list uses slot 0 of LessonList2.lazySerializers
 * (SerializerProvider2 12, a list of Lesson2).
 */
object OfferSerializer : GeneratedSerializer<LessonList2> {
    /**
     * This is a getter, so the slot is read at each use rather than held here; the cast takes slot
     * 0 to be a serializer of a list.
     */
    private val productionsSerializer get() = LessonList2.lazySerializers[0].value as KSerializer<List<*>>

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.evsator.LessonList2", this, 1).apply {
            addElement("productions", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(productionsSerializer.nullable)

    override fun serialize(encoder: Encoder, value: LessonList2) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.lstProductions != null) output.encodeNullableSerializableElement(descriptor, 0, productionsSerializer, value.lstProductions)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): LessonList2 {
        val input = decoder.beginStructure(descriptor)
        val list = LessonList2()
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                // An explicit null in the input sets lstProductions to null, while an absent key
                // never reaches this branch.
                0 -> list.lstProductions = input.decodeNullableSerializableElement(descriptor, 0, productionsSerializer, list.lstProductions)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return list
    }
}
