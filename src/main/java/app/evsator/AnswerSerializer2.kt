/*
 * Converts Answer to and from a three-element structure, mapping num, text and is_right to id,
 * text and correct. Decoding records each element it sees in a bit mask and fills absent ones with
 * 0, an empty string or false. Encoding skips values equal to those defaults unless the encoder
 * asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)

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

object AnswerSerializer2 : GeneratedSerializer<Answer> {
    /**
     * All three elements are optional, so input missing any of them still decodes.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelActiveGame.Question.Question.Answer", this, 3).apply {
        val desc = this
        desc.addElement("num", true)
        desc.addElement("text", true)
        desc.addElement("is_right", true)
    }

    override fun deserialize(decoder: Decoder): Answer {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var num = 0
        var text = ""
        var isRight = false

        // The loop ends when decodeElementIndex returns -1, and bit i of bits is set once element
        // i has been read.
        var progressFlag = 1
        var bits = 0

        while (progressFlag != 0) {
            when (val index = input.decodeElementIndex(desc)) {
                -1 -> progressFlag = 0
                0 -> {
                    num = input.decodeIntElement(desc, 0)
                    bits = bits or (1 shl 0)
                }
                1 -> {
                    text = input.decodeStringElement(desc, 1)
                    bits = bits or (1 shl 1)
                }
                2 -> {
                    isRight = input.decodeBooleanElement(desc, 2)
                    bits = bits or (1 shl 2)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(desc)

        return Answer().apply {
            val answer = this

            // An unset bit means the element was absent, so its default is used. For example,
            // input with only text gives bits 0b010, id 0 and correct false.
            if ((bits and (1 shl 0)) == 0) {
                answer.id = 0
            } else {
                answer.id = num
            }

            if (bits and (1 shl 1) == 0) {
                answer.text = ""
            } else {
                answer.text = text
            }

            if (bits and (1 shl 2) == 0) {
                answer.correct = false
            } else {
                answer.correct = isRight
            }
        }
    }

    /**
     * The order must match the descriptor indices: Int, String, Boolean.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Int.serializer(),
            String.serializer(),
            Boolean.serializer()
        )
    }

    override fun serialize(encoder: Encoder, value: Answer) {
        val id = value.id
        val text = value.text
        val correct = value.correct

        val desc = descriptor
        val output = encoder.beginStructure(desc)

        // With defaults off, an Answer with id 0, empty text and correct false encodes as an empty
        // structure.
        if (output.shouldEncodeElementDefault(desc, 0) || id != 0) {
            output.encodeIntElement(desc, 0, id)
        }

        if (output.shouldEncodeElementDefault(desc, 1) || text != "") {
            output.encodeStringElement(desc, 1, text)
        }

        if (output.shouldEncodeElementDefault(desc, 2) || correct != false) {
            output.encodeBooleanElement(desc, 2, correct)
        }

        output.endStructure(desc)
    }
}
