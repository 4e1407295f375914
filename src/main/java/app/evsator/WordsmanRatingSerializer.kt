/*
 * Reads and writes a StatsBundle as two optional elements: the user's own row, stats, and the list
 * of rows, entries. stats goes through WordsmanRatingItemSerializer. entries goes through
 * StatsBundle.lazySerializers[1] wrapped in nullable, fetched again on each access. Each element
 * is left out when null unless the format asks for defaults. Decoding fills a new StatsBundle(),
 * so missing keys keep its values.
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
 * Serializer for StatsBundle, the wordsman rating's answer (StatsBundleCompanion): the user's own row and the rows.
 * Keys: StatsBundle's field names in their declared order (decision D1); slot 1's serializer is the model's
 * lazySerializers[1] (ScreenFactory 5). The serial name follows the serializer's name (pick).
 */
object WordsmanRatingSerializer : GeneratedSerializer<StatsBundle> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.WordsmanRating", this, 2).apply {
        addElement("stats", true)
        addElement("entries", true)
    }

    /**
     * Wrapping in nullable lets encodeSerializableElement and decodeSerializableElement carry a
     * null entries. The cast of the lazy slot runs on every access.
     */
    private val entriesSerializer: KSerializer<List<StatsRecord>?>
        get() = (StatsBundle.lazySerializers[1].value as KSerializer<List<StatsRecord>>).nullable

    /**
     * stats is wrapped in nullable here. serialize passes the bare item serializer to
     * encodeNullableSerializableElement, which deals with null itself.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(WordsmanRatingItemSerializer.nullable, entriesSerializer)

    override fun serialize(encoder: Encoder, value: StatsBundle) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.stats != null) output.encodeNullableSerializableElement(descriptor, 0, WordsmanRatingItemSerializer, value.stats)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.entries != null) output.encodeSerializableElement(descriptor, 1, entriesSerializer, value.entries)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): StatsBundle {
        val input = decoder.beginStructure(descriptor)
        val bundle = StatsBundle()
        var reading = true
        while (reading) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> bundle.stats = input.decodeNullableSerializableElement(descriptor, 0, WordsmanRatingItemSerializer, bundle.stats)
                // An explicit null in the input is accepted and stored, because entriesSerializer
                // is nullable.
                1 -> bundle.entries = input.decodeSerializableElement(descriptor, 1, entriesSerializer, bundle.entries)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return bundle
    }
}
