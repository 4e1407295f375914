/*
 * Maps an ItemList2 to and from a structure with one key, "items", which holds the phrase list.
 * Encoding writes items unless it is null and the format skips defaults. Decoding fills a fresh
 * ItemList2 in place, so when the key is absent, items keeps the value the no-argument constructor
 * gave it.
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
 * Serializer for ItemList2, a list of dictionary phrases (ItemListSerializerFactory). Key: the model's one field,
 * items, named as its getter gives it (decision D1); its serializer is the model's lazySerializers[0] (LazyFactory 4,
 * a list of DictionaryPhrase). Serial name after the serializer (pick).
 */
object DictionaryPhraseRequestSerializer : GeneratedSerializer<ItemList2> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryPhraseRequest", this, 1).apply {
        // Marked optional, so input without "items" decodes without a missing-field error.
        addElement("items", true)
    }

    /**
     * Looked up in the model's lazy table on every access and wrapped as nullable, so a null list
     * is written and read as null instead of reaching the list serializer.
     */
    private val itemsSerializer: KSerializer<List<Any?>?>
        get() = (ItemList2.lazySerializers[0].value as KSerializer<List<Any?>>).nullable

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(itemsSerializer)

    override fun serialize(encoder: Encoder, value: ItemList2) {
        val output = encoder.beginStructure(descriptor)
        // With a format that skips defaults, a null list is left out entirely; for example, Json
        // with its default settings writes an ItemList2 whose items is null as {}.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.items != null) output.encodeSerializableElement(descriptor, 0, itemsSerializer, value.items)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ItemList2 {
        val input = decoder.beginStructure(descriptor)
        val list = ItemList2()
        var reading = true
        while (reading) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> list.items = input.decodeSerializableElement(descriptor, 0, itemsSerializer, list.items)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return list
    }
}
