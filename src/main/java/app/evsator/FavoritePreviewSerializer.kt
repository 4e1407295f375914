/*
 * Reads and writes CheckRule as a structure of five optional keys: isFree, entity_id, entity_type,
 * an arbitrary JSON entity and a FavoriteType. Decoding collects the keys in a bit mask and passes
 * it with the values to the CheckRule constructor. Encoding writes the base part through
 * BaseItem.writeSelf, then indices 1 to 4, skipping default values unless the format wants
 * defaults. The FavoriteType serializer is not built here; deserialize, childSerializers and
 * serialize all take it from slot 4 of CheckRule.cachedSerializers.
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
import kotlinx.serialization.json.JsonElement
import picker.PickerRequestBuilder

/**
 * Serializes CheckRule under the name "app.EvsaTor.FavoritePreview". The keys entity_id and
 * entity_type are snake_case on the wire.
 */
@OptIn(InternalSerializationApi::class)
object FavoritePreviewSerializer : GeneratedSerializer<CheckRule> {
    override val descriptor: SerialDescriptor

    init {
        val phraseDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.FavoritePreview", this, 5)
        phraseDescriptor.addElement("isFree", true)
        phraseDescriptor.addElement("entity_id", true)
        phraseDescriptor.addElement("entity_type", true)
        phraseDescriptor.addElement("entity", true)
        phraseDescriptor.addElement("type", true)
        descriptor = phraseDescriptor
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): CheckRule {
        val serialDesc = descriptor
        val item = decoder.beginStructure(serialDesc)
        val serializers = CheckRule.cachedSerializers
        // Bits 1, 2, 4, 8 and 16 record indices 0 to 4. For example, input with only entity_id and
        // type gives 2 or 16 = 18.
        var seen = 0
        var isFree = false
        var entityId: String? = null
        var entityType: String? = null
        var entity: JsonElement? = null
        var type: FavoriteType? = null
        var flag = true
        while (flag) {
            val index = item.decodeElementIndex(serialDesc)
            when (index) {
                -1 -> flag = false
                0 -> {
                    isFree = item.decodeBooleanElement(serialDesc, 0)
                    seen = seen or 1
                }
                1 -> {
                    entityId = item.decodeStringElement(serialDesc, 1)
                    seen = seen or 2
                }
                2 -> {
                    entityType = item.decodeStringElement(serialDesc, 2)
                    seen = seen or 4
                }
                3 -> {
                    // entity is kept as a raw JsonElement, so any JSON shape is accepted. The
                    // JsonElement serializer only decodes under the Json format.
                    entity = item.decodeNullableSerializableElement(serialDesc, 3, JsonElement.serializer(), entity)
                    seen = seen or 8
                }
                4 -> {
                    // Slot 4 of cachedSerializers must hold a FavoriteType serializer; this
                    // generic cast is not checked at runtime.
                    type = item.decodeNullableSerializableElement(serialDesc, 4, serializers[4].value as KSerializer<FavoriteType>, type)
                    seen = seen or 16
                }
                else -> throw UnknownFieldException(index)
            }
        }
        item.endStructure(serialDesc)
        return CheckRule(seen, isFree, entityId, entityType, entity, type)
    }

    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = CheckRule.cachedSerializers
        val entitySerializer = JsonElement.serializer().nullable
        val typeSerializer = (serializers[4].value as KSerializer<FavoriteType>).nullable
        val item = Boolean.serializer()
        val stringSerializer = String.serializer()
        return arrayOf<KSerializer<*>>(item, stringSerializer, stringSerializer, entitySerializer, typeSerializer)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: CheckRule) {
        // The fields are read once before the structure opens, and the default comparisons below
        // use these copies.
        val type = value.type
        val entity = value.entity
        val entityId = value.entityId
        val entityType = value.entityType
        val serialDesc = descriptor
        val item = encoder.beginStructure(serialDesc)
        // BaseItem.writeSelf handles the base part, so this method continues at index 1.
        BaseItem.writeSelf(value, item, serialDesc)
        val serializers = CheckRule.cachedSerializers
        if (item.shouldEncodeElementDefault(serialDesc, 1) || entityId != "") {
            item.encodeStringElement(serialDesc, 1, entityId)
        }
        if (item.shouldEncodeElementDefault(serialDesc, 2) || entityType != "") {
            item.encodeStringElement(serialDesc, 2, entityType)
        }
        if (item.shouldEncodeElementDefault(serialDesc, 3) || entity != null) {
            item.encodeNullableSerializableElement(serialDesc, 3, JsonElement.serializer(), entity)
        }
        // type is omitted when it equals PickerRequestBuilder.defaultFor(entityType), so its
        // default depends on entity_type rather than being a constant.
        if (item.shouldEncodeElementDefault(serialDesc, 4) || type != PickerRequestBuilder.defaultFor(entityType)) {
            item.encodeNullableSerializableElement(serialDesc, 4, serializers[4].value as KSerializer<FavoriteType>, type)
        }
        item.endStructure(serialDesc)
    }
}
