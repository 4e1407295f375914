/*
 * Maps a StatsRecord to five elements by index: four Int counters and a nullable string. serialize
 * skips any counter equal to 0, and a null lastUpdated, unless the format asks for defaults.
 * deserialize fills a new StatsRecord() as elements arrive, so absent keys keep that constructor's
 * values. WordsmanRatingSerializer writes and reads its stats element through this object. The
 * descriptor, childSerializers and both index switches must stay aligned.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for StatsRecord, one row of the wordsman rating (StatsRecordCompanion, ScreenFactory 5).
 * Keys: StatsRecord's field names in their declared order (decision D1: no other serializer, descriptor or test
 * data of this model stands in the tree). The serial name follows the serializer's name (pick).
 */
object WordsmanRatingItemSerializer : GeneratedSerializer<StatsRecord> {
    /**
     * The count 5 matches the five addElement calls. Every element is optional, so any key may be
     * missing from the input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.WordsmanRating.Item", this, 5).apply {
        addElement("correct", true)
        addElement("wrong", true)
        addElement("streak", true)
        addElement("total", true)
        addElement("lastUpdated", true)
    }

    /**
     * Slot 4 is nullable to match lastUpdated. The four counters are plain Ints and cannot take
     * null.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(IntSerializer, IntSerializer, IntSerializer, IntSerializer, StringSerializer.nullable)

    override fun serialize(encoder: Encoder, value: StatsRecord) {
        val output = encoder.beginStructure(descriptor)
        // An element equal to its default (0, null) is written only when the format asks for defaults.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.correct != 0) output.encodeIntElement(descriptor, 0, value.correct)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.wrong != 0) output.encodeIntElement(descriptor, 1, value.wrong)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.streak != 0) output.encodeIntElement(descriptor, 2, value.streak)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.total != 0) output.encodeIntElement(descriptor, 3, value.total)
        // lastUpdated is written through encodeNullableSerializableElement, so when defaults are
        // forced, a null lastUpdated goes out as an explicit null.
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.lastUpdated != null) output.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.lastUpdated)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): StatsRecord {
        val input = decoder.beginStructure(descriptor)
        val record = StatsRecord()
        // The loop ends by clearing this flag when decodeElementIndex returns -1, after which
        // endStructure runs once.
        var reading = true
        while (reading) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> record.correct = input.decodeIntElement(descriptor, 0)
                1 -> record.wrong = input.decodeIntElement(descriptor, 1)
                2 -> record.streak = input.decodeIntElement(descriptor, 2)
                3 -> record.total = input.decodeIntElement(descriptor, 3)
                // A null in the input stores null. A repeated key overwrites the earlier value,
                // the same as for the counters.
                4 -> record.lastUpdated = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, record.lastUpdated)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return record
    }
}
