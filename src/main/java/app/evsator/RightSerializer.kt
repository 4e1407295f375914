/*
 * Converts Right to and from kotlinx.serialization formats under the names text and voice_url,
 * both of which are optional. Decoding records which fields appeared in a bitmask and uses an
 * empty string for any field that is absent. Encoding leaves out a field equal to the empty string
 * unless the format asks for defaults, so both directions agree on that default.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import app.EvsaTor.Right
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
object RightSerializer : GeneratedSerializer<Right> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Right", this, 2).apply {
        addElement("text", true)
        addElement("voice_url", true)
    }

    override fun deserialize(decoder: Decoder): Right {
        val composite = decoder.beginStructure(descriptor)
        var text: String? = null
        var decoding: Boolean = true
        // Bit 1 marks text and bit 2 marks voice_url. For input with only voice_url, seen ends at
        // 2, so text becomes empty.
        var seen: Int = 0
        var voiceUrl: String? = null

        while (decoding) {
            val index: Int = composite.decodeElementIndex(descriptor)
            if (index == -1) {
                decoding = false
            } else if (index != 0) {
                if (index != 1) {
                    // Any index other than the two declared elements is rejected.
                    throw UnknownFieldException(index)
                }

                voiceUrl = composite.decodeStringElement(descriptor, 1)
                seen = seen or 2
            } else {
                text = composite.decodeStringElement(descriptor, 0)
                seen = seen or 1
            }
        }

        // endStructure runs after the loop has seen the end marker -1 and before the object is
        // built.
        composite.endStructure(descriptor)
        val right: Right = Right()
        if ((seen and 1) == 0) {
            right.text = ""
        } else {
            right.text = text!!
        }

        if ((seen and 2) == 0) {
            right.voiceUrl = ""
            return right
        } else {
            right.voiceUrl = voiceUrl!!
            return right
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The order matches element indices 0 and 1, and both elements are non-null strings.
        return arrayOf<KSerializer<*>>(String.serializer(), String.serializer())
    }

    override fun serialize(encoder: Encoder, value: Right) {
        val voiceUrl: String = value.voiceUrl
        val text: String = value.text
        val composite = encoder.beginStructure(descriptor)
        if (composite.shouldEncodeElementDefault(descriptor, 0) || !(text == "")) {
            composite.encodeStringElement(descriptor, 0, text)
        }

        if (composite.shouldEncodeElementDefault(descriptor, 1) || !(voiceUrl == "")) {
            composite.encodeStringElement(descriptor, 1, voiceUrl)
        }

        composite.endStructure(descriptor)
    }
}
