@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer of a comment's author roles (Comment.source, element "user" of CommentSerializer), held in
 * ItemCollection.items as a list of Role (RoleSerializer, key "slug"; list serializer IndexedInitializer(8)).
 * The tree holds no key for the list: "roles" is picked from its one reader (CommentViewItem: source.roles).
 */
@OptIn(InternalSerializationApi::class)
object CommentUserRoleInfoSerializer : GeneratedSerializer<ItemCollection> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Comment.UserRoleInfo", this, 1).apply {
        addElement("roles", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ItemCollection.lazySerializers[0].value as KSerializer<*>)

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: ItemCollection) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.items != null) {
            output.encodeNullableSerializableElement(descriptor, 0, childSerializers()[0] as KSerializer<Any>, value.items)
        }
        output.endStructure(descriptor)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): ItemCollection {
        val input = decoder.beginStructure(descriptor)
        val result = ItemCollection()
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> result.items = input.decodeNullableSerializableElement(descriptor, 0, childSerializers()[0] as KSerializer<Any?>, result.items) as List<*>?
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return result
    }
}
