/*
 * Converts TextHolder objects to and from a one-element structure whose only key, "slug", carries
 * the object's text property. serialize omits an empty text unless the format asks for defaults.
 * deserialize turns a missing "slug" back into an empty string.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object RoleSerializer : GeneratedSerializer<TextHolder> {
        /**
         * The single element is marked optional, which is what allows serialize to omit an empty
         * text.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Comment.UserRoleInfo.Role", this, 1).apply {
            addElement("slug", true)
        }
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())
        @Suppress("DuplicatedCode")
        override fun serialize(encoder: Encoder, value: TextHolder) {
            val messageBody = value
            val text = messageBody.text
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            // An empty text is skipped unless shouldEncodeElementDefault reports that the format
            // wants defaults; in that case the structure is written with no elements.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || text != "") output.encodeStringElement(
                serialDesc,
                0,
                text
            )
            output.endStructure(serialDesc)
        }
        @Suppress("DuplicatedCode")
        override fun deserialize(decoder: Decoder): TextHolder {
            val serialDesc: SerialDescriptor = descriptor
            val decoderInput = decoder.beginStructure(serialDesc)
            var elementText: String? = null
            // elementSlug is only the loop flag, not the slug value; it turns false when the
            // decoder returns -1.
            var elementSlug = true
            var bitField = 0
            while (elementSlug) {
                val decodedIndex = decoderInput.decodeElementIndex(serialDesc)
                when (decodedIndex) {
                    -1 -> {
                        elementSlug = false
                        continue
                    }
                    0 -> {
                        elementText = decoderInput.decodeStringElement(serialDesc, 0)
                        bitField = bitField or 0x00000001
                    }
                    else -> throw UnknownFieldException(decodedIndex)
                }
            }
            decoderInput.endStructure(serialDesc)
            // TextHolder is created first and text is set afterwards. Bit 1 tells a present "slug"
            // from an absent one, and the !! holds because a present element was read by
            // decodeStringElement.
            val newTextHolder = TextHolder()
            if (bitField and 1 == 0) {
                newTextHolder.text = ""
                return newTextHolder
            }
            newTextHolder.text = elementText!!
            return newTextHolder
        }
    }
