/*
 * Converts a TeacherLesson.Word to and from kotlinx.serialization formats over three optional
 * string elements. Decoding gathers word_en, word_ru and sound_url in any order with a presence
 * mask. Encoding skips empty strings unless defaults are requested.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.ExperimentalSerializationApi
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object WordSerializer : GeneratedSerializer<TeacherLesson.Word> {
    /**
     * Names are the external keys, and all three are optional. Indexes 0 to 2 match the decode
     * branches and the constructor argument order.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Word", this, 3).apply {
            addElement("word_en", true)
            addElement("word_ru", true)
            addElement("sound_url", true)
        }

    /**
     * All three slots use the same String serializer, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val string = String.serializer()
        return arrayOfNulls<KSerializer<*>>(3).also {
            it[0] = string
            it[1] = string
            it[2] = string
        }.requireNoNulls()
    }

    /**
     * Each element read sets bit n for element n. Input with only word_en and sound_url therefore
     * yields mask 0x00000005 and a null Russian text. An unexpected index throws
     * UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): TeacherLesson.Word {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        var wordTextEnglish: String? = null
        var soundUrl: String? = null
        var wordTextRussian: String? = null
        var mask = 0
        var fieldIndex: Int
        var loop = true

        while (loop) {
            fieldIndex = input.decodeElementIndex(descriptor)
            when (fieldIndex) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    wordTextEnglish = input.decodeStringElement(descriptor, 0)
                    mask = mask or 0x00000001
                }
                1 -> {
                    wordTextRussian = input.decodeStringElement(descriptor, 1)
                    mask = mask or 0x00000002
                }
                2 -> {
                    soundUrl = input.decodeStringElement(descriptor, 2)
                    mask = mask or 0x00000004
                }
                else -> throw UnknownFieldException(fieldIndex)
            }
        }

        input.endStructure(descriptor)

        // The constructor takes the English text first and the mask second, ahead of the Russian
        // text and the sound URL.
        return TeacherLesson.Word(wordTextEnglish, mask, wordTextRussian, soundUrl)
    }

    /**
     * An element is written when shouldEncodeElementDefault is true for it or its string is not
     * empty. For example, a Word with an empty sound URL is written as just word_en and word_ru.
     */
    override fun serialize(encoder: Encoder, value: TeacherLesson.Word) {
        val soundUrl = value.soundUrl
        val russian = value.wordRu
        val english = value.wordEn
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)

        if (output.shouldEncodeElementDefault(descriptor, 0) || english != "") {
            output.encodeStringElement(descriptor, 0, english)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || russian != "") {
            output.encodeStringElement(descriptor, 1, russian)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || soundUrl != "") {
            output.encodeStringElement(descriptor, 2, soundUrl)
        }
        output.endStructure(descriptor)
    }
}
