package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * One entry of UserInfo.roles: an object with one optional element, the role's name
 * (OptionalTextPayload, whose serializer this is). The element's key is not in the tree; "slug"
 * follows the comment authors' roles (CommentUserRoleInfoSerializer).
 */
object UserRoleSerializer : KSerializer<OptionalTextPayload> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("app.evsator.OptionalTextPayload") {
        element("slug", String.serializer().nullable.descriptor, isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: OptionalTextPayload) {
        val output = encoder.beginStructure(descriptor)
        OptionalTextPayload.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): OptionalTextPayload {
        val input = decoder.beginStructure(descriptor)
        var seen = 0
        var text: String? = null
        while (true) {
            when (input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> { text = input.decodeNullableSerializableElement(descriptor, 0, String.serializer().nullable); seen = 1 }
            }
        }
        input.endStructure(descriptor)
        return OptionalTextPayload(seen, text)
    }
}
