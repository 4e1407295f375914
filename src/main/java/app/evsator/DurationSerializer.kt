/*
 * Reads and writes a Duration as an object with three int keys, hrs, mins and secs, mapped onto
 * intHrs, intMins and intSecs in that index order. Encoding omits any part equal to zero unless
 * the format encodes defaults, so with Json's default settings 0 h 5 min 0 s becomes {"mins":5}.
 * Decoding sets the parts it reads onto a fresh Duration and keeps that object's initial values
 * for the rest.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for [Duration] (DurationSerializerHolder is its Companion). Keys: the field names without
 * their type prefix, in the order Duration declares them (Duration has no getters of its own).
 */
object DurationSerializer : GeneratedSerializer<Duration> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.evsator.Duration", this, 3).apply {
            addElement("hrs", true)
            addElement("mins", true)
            addElement("secs", true)
        }

    /**
     * One IntSerializer per element, in the same order as the descriptor's names; the two lists
     * must stay aligned.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, IntSerializer, IntSerializer)

    override fun serialize(encoder: Encoder, value: Duration) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.intHrs != 0) output.encodeIntElement(descriptor, 0, value.intHrs)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.intMins != 0) output.encodeIntElement(descriptor, 1, value.intMins)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.intSecs != 0) output.encodeIntElement(descriptor, 2, value.intSecs)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Duration {
        val input = decoder.beginStructure(descriptor)
        val duration = Duration()
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> duration.intHrs = input.decodeIntElement(descriptor, 0)
                1 -> duration.intMins = input.decodeIntElement(descriptor, 1)
                2 -> duration.intSecs = input.decodeIntElement(descriptor, 2)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return duration
    }
}
