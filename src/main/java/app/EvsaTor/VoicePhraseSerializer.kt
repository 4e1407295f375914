/*
 * Serializes UserSettings under the serial name ending in VoicePhrase. The language property maps
 * to element phrase at index 0 and locale maps to voice_url at index 1; both are optional strings.
 * Decoding builds a UserSettings with its no-argument constructor and fills each property from the
 * input, or with "" when the element is absent. Encoding leaves out either string when it is
 * empty, unless the format asks for defaults. The descriptor's element order is the index contract
 * that all three methods share.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object VoicePhraseSerializer : GeneratedSerializer<UserSettings> {
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer(),
            String.serializer()
        )

    override fun deserialize(decoder: Decoder): UserSettings {
        decoder.apply {
            val input = beginStructure(descriptor)
            // seen0 bit 0x01 marks phrase and bit 0x02 marks voice_url.
            var seen0 = 0
            var _language: String? = null
            var _locale: String? = null
            var shouldDecode = true

            while (shouldDecode) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> shouldDecode = false
                    0 -> {
                        _language = input.decodeStringElement(descriptor, index)
                        seen0 = seen0 or 0x01
                    }

                    1 -> {
                        _locale = input.decodeStringElement(descriptor, index)
                        seen0 = seen0 or 0x02
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            // Elements missing from the input fall back to ""
            return UserSettings().apply {
                // The !! cannot fail, because a bit is set only after decodeStringElement has
                // stored a non-null value.
                language =
                    if ((seen0 and 0x01) == 0) "" else _language!!
                locale =
                    if ((seen0 and 0x02) == 0) "" else _locale!!
            }
        }
    }

    override fun serialize(encoder: Encoder, value: UserSettings) {
        value.run {
            val output = encoder.beginStructure(descriptor)
            // For example, a language of "en" is written under the key phrase, while "" is
            // dropped.
            if (output.shouldEncodeElementDefault(descriptor, 0) || language != "")
                output.encodeStringElement(
                    descriptor, 0, language
                )
            if (output.shouldEncodeElementDefault(descriptor, 1) || locale != "")
                output.encodeStringElement(
                    descriptor, 1, locale
                )
            output.endStructure(descriptor)
        }
    }

    override val descriptor: SerialDescriptor

    init {
        // The count of 2 must match the two addElement calls, whose true flags make both keys
        // optional on decode.
        val classDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BigText.Tests.VoicePhrase", this, 2)
        classDescriptor.apply {
            addElement("phrase", true)
            addElement("voice_url", true)
        }
        descriptor = classDescriptor
    }
}
