/*
 * Serializes and deserializes Content for kotlinx.serialization through the internal
 * GeneratedSerializer interface, which is why visibility checks are suppressed and the internal
 * API is opted into. The descriptor built in init lists five optional elements in a fixed order:
 * id, content, type, full_url and voice_url. serialize, deserialize and childSerializers all
 * address elements by those indices, so the three must change together. Encoding skips fields left
 * at their defaults unless the format asks for defaults. Decoding records seen fields in a bitmask
 * and gives the rest the same defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ContentSerializer : GeneratedSerializer<Content> {
    /**
     * One serializer per descriptor index, in the same order; only the two URL elements are
     * nullable strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            Int.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer().nullable,
            String.serializer().nullable
        )
    override fun serialize(encoder: Encoder, value: Content) {
        value.run {
            val output = encoder.beginStructure(descriptor)
            // Each element is written only if it differs from its default or the format's
            // shouldEncodeElementDefault asks for it; for example, id 0 is left out by a format
            // that drops defaults.
            if (output.shouldEncodeElementDefault(descriptor, 0) || id != 0) output.encodeIntElement(
                descriptor,
                0,
                id
            )
            if (output.shouldEncodeElementDefault(descriptor, 1) || content != "")
                output.encodeStringElement(descriptor, 1, content)
            if (output.shouldEncodeElementDefault(descriptor, 2) || type != "")
                output.encodeStringElement(descriptor, 2, type)
            if (output.shouldEncodeElementDefault(descriptor, 3) || fullUrl != null)
                // The nullable element encoder is used so that a null URL, when defaults are
                // forced, is written as an explicit null.
                output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), fullUrl)
            if (output.shouldEncodeElementDefault(descriptor, 4) || voiceUrl != null)
                output.encodeNullableSerializableElement(descriptor, 4, String.serializer(), voiceUrl)
            output.endStructure(descriptor)
        }
    }

    override fun deserialize(decoder: Decoder): Content {
        decoder.apply {
            val input = beginStructure(descriptor)
            // seen0 keeps one bit per element index, from 0x01 for id up to 0x10 for voice_url.
            var seen0 = 0
            var _id: Int = 0
            var _content: String? = null
            var _type: String? = null
            var _fullUrl: String? = null
            var _voiceUrl: String? = null
            var shouldDecode = true

            while (shouldDecode) {
                // Elements may arrive in any order; the loop runs until DECODE_DONE, and any index
                // outside 0..4 throws UnknownFieldException.
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> shouldDecode = false
                    0 -> {
                        _id = input.decodeIntElement(descriptor, index)
                        seen0 = seen0 or 0x01
                    }

                    1 -> {
                        _content = input.decodeStringElement(descriptor, index)
                        seen0 = seen0 or 0x02
                    }

                    2 -> {
                        _type = input.decodeStringElement(descriptor, index)
                        seen0 = seen0 or 0x04
                    }

                    3 -> {
                        _fullUrl =
                            input.decodeNullableSerializableElement(descriptor, index, String.serializer(), _fullUrl)
                        seen0 = seen0 or 0x08
                    }

                    4 -> {
                        _voiceUrl =
                            input.decodeNullableSerializableElement(descriptor, index, String.serializer(), _voiceUrl)
                        seen0 = seen0 or 0x10
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            // Elements missing from the input fall back to their defaults
            return Content(0).apply {
                id =
                    if ((seen0 and 0x01) == 0) 0 else _id
                // The !! cannot fail here, because bit 0x02 is set only after decodeStringElement
                // has stored a non-null string.
                content =
                    if ((seen0 and 0x02) == 0) "" else _content!!
                type =
                    if ((seen0 and 0x04) == 0) "" else _type!!
                fullUrl =
                    if ((seen0 and 0x08) == 0) null else _fullUrl
                voiceUrl =
                    if ((seen0 and 0x10) == 0) null else _voiceUrl
            }
        }
    }

    /**
     * Assigned once in init; the element count of 5 given to PluginGeneratedSerialDescriptor must
     * match the number of addElement calls.
     */
    override val descriptor: SerialDescriptor

    init {
        val classDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Content", this, 5)
        classDescriptor.apply {
            // The true flag marks each element optional, so a missing key is not an error when
            // decoding.
            addElement("id", true)
            addElement("content", true)
            addElement("type", true)
            // Serial names use snake_case, so the keys are full_url and voice_url while the
            // properties are fullUrl and voiceUrl.
            addElement("full_url", true)
            addElement("voice_url", true)
        }
        descriptor = classDescriptor
    }
}
