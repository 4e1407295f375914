/*
 * Reads and writes OptionalListHolder as two optional elements. items is a list read through the
 * holder's own $childSerializers slot 0, and settings is a Settings2 read through
 * DifficultyInfoSerializer. Writing skips either one while it is null unless the format encodes
 * defaults. Reading starts from a new OptionalListHolder and fills only the keys present, so
 * absent ones keep the holder's starting values. Indices 0 and 1 tie the descriptor,
 * childSerializers, serialize and deserialize together and must stay in step.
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
 * Serializer for OptionalListHolder (OptionalCompanion). Keys: the model's field names in their declared order
 * (decision D1); slot 0 (items) is the model's $childSerializers[0] (ChildSerializerFactory 19), settings is a
 * Settings2 (DifficultyInfoSerializer). Serial name after the serializer (pick).
 */
object OptionalListSerializer : GeneratedSerializer<OptionalListHolder> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.OptionalList", this, 2).apply {
        addElement("items", true)
        addElement("settings", true)
    }

    /**
     * Wrapped with nullable, so the encodeSerializableElement and decodeSerializableElement calls
     * below accept and yield a null list too.
     */
    private val itemsSerializer: KSerializer<List<Any?>?>
        get() = (OptionalListHolder.`$childSerializers`[0].value as KSerializer<List<Any?>>).nullable

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(itemsSerializer, DifficultyInfoSerializer.nullable)

    override fun serialize(encoder: Encoder, value: OptionalListHolder) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.items != null) output.encodeSerializableElement(descriptor, 0, itemsSerializer, value.items)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.settings != null) output.encodeNullableSerializableElement(descriptor, 1, DifficultyInfoSerializer, value.settings)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): OptionalListHolder {
        val input = decoder.beginStructure(descriptor)
        val holder = OptionalListHolder()
        var reading = true
        // reading turns false on -1, which decodeElementIndex returns when the structure is done;
        // any index past 1 throws UnknownFieldException.
        while (reading) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> holder.items = input.decodeSerializableElement(descriptor, 0, itemsSerializer, holder.items)
                1 -> holder.settings = input.decodeNullableSerializableElement(descriptor, 1, DifficultyInfoSerializer, holder.settings)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return holder
    }
}
