/*
 * Converts Stats to and from three optional integer keys, users, ratings and rating. serialize
 * skips a count that is 0 unless the format asks for defaults. deserialize fills a fresh Stats, so
 * any key that is absent stays 0. A key outside indices 0 to 2 throws UnknownFieldException.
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
 * Serializer for [Stats] (StatSerializerHolder is its Companion). Keys: the field names without
 * their type prefix, in the order Stats declares them (Stats has no getters of its own).
 */
object StatSerializer : GeneratedSerializer<Stats> {
    /**
     * The names added here define indices 0, 1 and 2, which serialize and deserialize share.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.evsator.Stats", this, 3).apply {
            addElement("users", true)
            addElement("ratings", true)
            addElement("rating", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, IntSerializer, IntSerializer)

    override fun serialize(encoder: Encoder, value: Stats) {
        val output = encoder.beginStructure(descriptor)
        // For example, intUsers 0 is left out when defaults are skipped, while intUsers 12 is
        // always written.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.intUsers != 0) output.encodeIntElement(descriptor, 0, value.intUsers)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.intRatings != 0) output.encodeIntElement(descriptor, 1, value.intRatings)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.intRating != 0) output.encodeIntElement(descriptor, 2, value.intRating)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Stats {
        val input = decoder.beginStructure(descriptor)
        val stats = Stats()
        while (true) {
            // A return value of -1 means the object has ended and breaks the loop.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> stats.intUsers = input.decodeIntElement(descriptor, 0)
                1 -> stats.intRatings = input.decodeIntElement(descriptor, 1)
                2 -> stats.intRating = input.decodeIntElement(descriptor, 2)
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure must follow the loop, after the last key has been read.
        input.endStructure(descriptor)
        return stats
    }
}
