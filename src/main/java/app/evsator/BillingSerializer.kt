/*
 * Converts Durations to and from a four-element structure whose elements are all nullable and are
 * read and written with DurationSerializer. serialize gathers the four fields into an array and
 * loops over it, so the array order is what ties each field to its key. deserialize starts from a
 * fresh Durations and assigns each field as its key arrives, so absent ones keep the values
 * Durations() starts with.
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

/**
 * Serializer for [Durations] (BillingSerializerHolder is its Companion): four [Duration]s, each
 * read with DurationSerializer. Keys: the field names without their type prefix, in the order
 * Durations declares them (it has no getters).
 */
object BillingSerializer : GeneratedSerializer<Durations> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.evsator.Durations", this, 4).apply {
            addElement("tiny", true)
            addElement("short", true)
            addElement("medium", true)
            addElement("long", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        DurationSerializer.nullable, DurationSerializer.nullable, DurationSerializer.nullable, DurationSerializer.nullable
    )

    override fun serialize(encoder: Encoder, value: Durations) {
        val output = encoder.beginStructure(descriptor)
        // The array position is the element index: objTiny is 0 through objLong at 3, matching the
        // descriptor's tiny, short, medium and long.
        val slots = arrayOf(value.objTiny, value.objShort, value.objMedium, value.objLong)
        for (i in slots.indices) {
            // A null duration is left out unless the format asks for defaults; for example, with
            // only objMedium set, just "medium" is written.
            if (output.shouldEncodeElementDefault(descriptor, i) || slots[i] != null) {
                output.encodeNullableSerializableElement(descriptor, i, DurationSerializer, slots[i])
            }
        }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Durations {
        val input = decoder.beginStructure(descriptor)
        val durations = Durations()
        while (true) {
            // Keys may arrive in any order; -1 ends the loop, and any index above 3 throws
            // UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                // The field's current value is passed as the previous value; a repeated key is
                // decoded again and replaces it.
                0 -> durations.objTiny = input.decodeNullableSerializableElement(descriptor, 0, DurationSerializer, durations.objTiny)
                1 -> durations.objShort = input.decodeNullableSerializableElement(descriptor, 1, DurationSerializer, durations.objShort)
                2 -> durations.objMedium = input.decodeNullableSerializableElement(descriptor, 2, DurationSerializer, durations.objMedium)
                3 -> durations.objLong = input.decodeNullableSerializableElement(descriptor, 3, DurationSerializer, durations.objLong)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return durations
    }
}
