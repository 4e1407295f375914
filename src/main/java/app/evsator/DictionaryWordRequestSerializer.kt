/*
 * Converts a RangeList to and from a structure with three optional keys: offset and limit as plain
 * ints, and entries as a nullable list of words. Encoding skips a zero int or a null list when the
 * format leaves defaults out. Decoding collects the values in locals and builds the model only at
 * the end, together with a bit mask that records which keys were present.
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

/**
 * Serializer for RangeList, a page of dictionary words (RangeListSerializerFactory). Keys: RangeList's field names in
 * their declared order (decision D1); slot 2 (entries) is the model's lazySerializers[2] (LazyFactory 5, a list of
 * DictionaryWord). The model's constructor takes the mask of the elements read. Serial name after the serializer (pick).
 */
object DictionaryWordRequestSerializer : GeneratedSerializer<RangeList> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryWordRequest", this, 3).apply {
        addElement("offset", true)
        addElement("limit", true)
        addElement("entries", true)
    }

    /**
     * Fetched from the model's lazy table on every access and wrapped as nullable, so entries can
     * be written and read as JSON null.
     */
    private val entriesSerializer: KSerializer<List<Any?>?>
        get() = (RangeList.lazySerializers[2].value as KSerializer<List<Any?>>).nullable

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, IntSerializer, entriesSerializer)

    override fun serialize(encoder: Encoder, value: RangeList) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.offset != 0) output.encodeIntElement(descriptor, 0, value.offset)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.limit != 0) output.encodeIntElement(descriptor, 1, value.limit)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.entries != null) output.encodeSerializableElement(descriptor, 2, entriesSerializer, value.entries)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): RangeList {
        val input = decoder.beginStructure(descriptor)
        // Bit 1 marks offset, bit 2 limit and bit 4 entries; for example, input {"limit":20} ends
        // with mask 2, offset 0, limit 20 and entries null.
        var mask = 0
        var offset = 0
        var limit = 0
        var entries: List<Any?>? = null
        var reading = true
        while (reading) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> { offset = input.decodeIntElement(descriptor, 0); mask = mask or 1 }
                1 -> { limit = input.decodeIntElement(descriptor, 1); mask = mask or 2 }
                2 -> { entries = input.decodeSerializableElement(descriptor, 2, entriesSerializer, entries); mask = mask or 4 }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // An absent key reaches the constructor as 0 or null with its bit unset, while a key sent
        // as 0 or null has its bit set; only the mask separates the two cases.
        return RangeList(mask, offset, limit, entries)
    }
}
