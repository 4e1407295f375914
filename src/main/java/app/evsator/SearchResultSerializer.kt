/*
 * Converts SearchResult to and from kotlinx.serialization formats with five optional elements:
 * isFree, contentType, items, type and id. The serializers for items and type come from
 * SearchResult.childSerializers and are read through .value. Decoding collects the values plus a
 * presence bitmask and passes both to the SearchResult constructor. Encoding writes each field
 * only when it differs from its default or when the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object SearchResultSerializer : GeneratedSerializer<SearchResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.EvsaTor.SearchResult",
        this,
        5
    ).apply {
            addElement("isFree", true)
            addElement("contentType", true)
            addElement("items", true)
            addElement("type", true)
            addElement("id", true)
        }

    override fun deserialize(decoder: Decoder): SearchResult {
        val composite = decoder.beginStructure(descriptor)
        val childSerializers = SearchResult.childSerializers
        // Bits 1, 2, 4, 8 and 16 mark isFree, contentType, items, type and id in descriptor order.
        // Input with only contentType and id gives seen 18.
        var seen: Int = 0
        var isFree: Boolean = false
        var contentType: String? = null
        var items: List<Any?>? = null
        var type: ResultType? = null
        var id: String? = null
        var decoding: Boolean = true

        while (decoding) {
            val index: Int = composite.decodeElementIndex(descriptor)
            if (index == -1) {
                decoding = false
            } else if (index != 0) {
                if (index != 1) {
                    if (index != 2) {
                        if (index != 3) {
                            if (index != 4) {
                                throw UnknownFieldException(index)
                            }

                            id = composite.decodeStringElement(descriptor, 4)
                            seen = seen or 16
                        } else {
                            type = composite.decodeNullableSerializableElement(descriptor, 3, childSerializers[3].value as KSerializer<ResultType>, type)
                            seen = seen or 8
                        }
                    } else {
                        // items and type may decode to null. Their decoders are taken from the
                        // shared list at indices 2 and 3.
                        items = composite.decodeNullableSerializableElement(descriptor, 2, childSerializers[2].value as KSerializer<List<Any?>>, items)
                        seen = seen or 4
                    }
                } else {
                    contentType = composite.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
            } else {
                isFree = composite.decodeBooleanElement(descriptor, 0)
                seen = seen or 1
            }
        }

        composite.endStructure(descriptor)
        // seen is passed first so the constructor can tell an absent field from one that was
        // decoded.
        return SearchResult(seen, isFree, contentType, items, type, id)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = SearchResult.childSerializers
        // items and type are wrapped as nullable so their descriptors allow null. contentType and
        // id share one String serializer.
        val itemsSerializer: KSerializer<*> = (childSerializers[2].value as KSerializer<Any>).nullable
        val typeSerializer: KSerializer<*> = (childSerializers[3].value as KSerializer<Any>).nullable
        val stringSerializer: KSerializer<*> = String.serializer()
        return arrayOf<KSerializer<*>>(
            Boolean.serializer(),
            stringSerializer,
            itemsSerializer,
            typeSerializer,
            stringSerializer
        )
    }

    override fun serialize(encoder: Encoder, value: SearchResult) {
        val id: String = value.id
        // The type element is read from the kind property.
        val type: ResultType? = value.kind
        val items: List<Any?>? = value.items
        val contentType: String = value.contentType
        val composite = encoder.beginStructure(descriptor)
        // isFree is written by SearchResultFields.encodeIsFree instead of inline like the other
        // fields.
        SearchResultFields.encodeIsFree(value, composite, descriptor)
        val childSerializers = SearchResult.childSerializers
        if (composite.shouldEncodeElementDefault(descriptor, 1) || !(contentType == "")) {
            composite.encodeStringElement(descriptor, 1, contentType)
        }

        // items is left out when it is null.
        if (composite.shouldEncodeElementDefault(descriptor, 2) || items != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, childSerializers[2].value as KSerializer<List<Any?>>, items)
        }

        // type is left out when it equals the value ResultTypes.fromContentType gives for the
        // current contentType, which is this field's default.
        if (composite.shouldEncodeElementDefault(descriptor, 3) || type != ResultTypes.fromContentType(contentType)) {
            composite.encodeNullableSerializableElement(descriptor, 3, childSerializers[3].value as KSerializer<ResultType>, type)
        }

        // id is left out when it is empty, which matches the empty-string checks used for
        // contentType.
        if (composite.shouldEncodeElementDefault(descriptor, 4) || !(id == "")) {
            composite.encodeStringElement(descriptor, 4, id)
        }

        composite.endStructure(descriptor)
    }
}
