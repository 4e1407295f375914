/*
 * Reads and writes Reward as a four-element structure keyed word, id, long_string and voice_url,
 * all optional. Three keys are read as non-null strings and long_string as an int. An absent key
 * leaves its local at its starting value and its mask bit clear. Serialize maps name, slug,
 * position and description onto indices 0 to 3 and skips each one that equals its default unless
 * the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object SelectSoundPhraseSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectSoundPhrase",
        this,
        4
    ).apply {
        addElement("word", true)
        addElement("id", true)
        addElement("long_string", true)
        addElement("voice_url", true)
    }

    /**
     * All four entries are non-nullable, matching the decodeStringElement and decodeIntElement
     * reads in deserialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer,
        IntSerializer,
        StringSerializer
    )

    override fun deserialize(decoder: Decoder): Reward {
        var word: String? = null
        var id: String? = null
        // Starts at 0, the same value serialize treats as the default.
        var longString = 0
        var voiceUrl: String? = null

        decoder.beginStructure(descriptor).run {
            // Bits are word 0x1, id 0x2, long_string 0x4 and voice_url 0x8. For example,
            // {"long_string":3} gives choices = 4, longString = 3 and the three strings null.
            var choices = 0
            var decode = true
            while (decode) {
                when (val index = decodeElementIndex(descriptor)) {
                    -1 -> decode = false
                    0 -> {
                        word = decodeStringElement(descriptor, 0)
                        choices = choices or 0x1
                    }
                    1 -> {
                        id = decodeStringElement(descriptor, 1)
                        choices = choices or 0x2
                    }
                    2 -> {
                        longString = decodeIntElement(descriptor, 2)
                        choices = choices or 0x4
                    }
                    3 -> {
                        voiceUrl = decodeStringElement(descriptor, 3)
                        choices = choices or 0x8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            endStructure(descriptor)
            // The int is passed second, ahead of word, id and voiceUrl, unlike its index-2
            // position in the descriptor.
            return Reward(
                choices,
                longString,
                word,
                id,
                voiceUrl
            )
        }
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // Any value other than a Reward fails this cast with ClassCastException.
        val phrase = (value as Reward)

        phrase.run {
            encoder.beginStructure(descriptor).run {
                // Empty strings and a zero long_string are left out unless shouldEncodeElementDefault(descriptor, 0) holds.
                if (shouldEncodeElementDefault(descriptor, 0) || name != "") {
                    encodeStringElement(descriptor, 0, name)
                }
                // For example, a Reward with name "a", slug "", position 0 and description ""
                // encodes as {"word":"a"} when defaults are not forced.
                if (shouldEncodeElementDefault(descriptor, 1) || slug != "") {
                    encodeStringElement(descriptor, 1, slug)
                }
                if (shouldEncodeElementDefault(descriptor, 2) || position != 0) {
                    // Zzad takes the index first and the descriptor last, the reverse of encodeStringElement.
                    encodeIntElement(descriptor, 2, position)
                }
                if (shouldEncodeElementDefault(descriptor, 3) || description != "") {
                    encodeStringElement(descriptor, 3, description)
                }
                endStructure(descriptor)
            }
        }
    }
}
