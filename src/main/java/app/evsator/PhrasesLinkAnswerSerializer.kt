/*
 * Converts PhrasesLinkAnswer to and from any kotlinx.serialization format as a structure with two
 * optional elements: correctAnswer at index 0 and wrongAnswer at index 1. The descriptor built in
 * init fixes those indices, childSerializers supplies the element serializers in the same order,
 * and serialize and deserialize both walk the elements by index. deserialize records in a bit mask
 * which elements it saw and hands that mask to the constructor together with the decoded values.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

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

object PhrasesLinkAnswerSerializer : GeneratedSerializer<PhrasesLinkAnswer> {
    override val descriptor: SerialDescriptor

    /**
     * Index 1 is wrapped with nullable so an explicit null wrongAnswer is accepted; index 0 is
     * left as it is.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        PhrasesLinkAnswer.childSerializers[0].value,
        PhrasesLinkAnswer.childSerializers[1].value.nullable,
    )

    override fun deserialize(decoder: Decoder): PhrasesLinkAnswer {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        val objectSerializers = PhrasesLinkAnswer.childSerializers

        // Bit 0 marks correctAnswer as read and bit 1 marks wrongAnswer: input with only
        // wrongAnswer gives 0b10 = 2, both give 3 and neither gives 0. Values that were never read
        // reach the constructor as null.
        var bitMask = 0
        var correctAnswer: List<Triple<String, String, Boolean?>>? = null
        var wrongAnswer: List<Triple<String, String, Boolean?>>? = null
        var cursor = true
        while (cursor) {
            val index = input.decodeElementIndex(descriptor)
            when(index) {
                // no elements left to read
                -1 -> cursor = false
                0 -> {
                    // The current correctAnswer, null on the first read, is passed as the previous
                    // value.
                    correctAnswer = input.decodeSerializableElement(descriptor, 0, objectSerializers[0].value, correctAnswer)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    wrongAnswer = input.decodeNullableSerializableElement(descriptor, 1, objectSerializers[1].value, wrongAnswer)
                    bitMask = bitMask or (1 shl 1)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Closes the structure opened by beginStructure, so it must follow the loop, after the
        // last element has been read.
        input.endStructure(descriptor)

        return PhrasesLinkAnswer(bitMask, correctAnswer, wrongAnswer)
    }

    override fun serialize(encoder: Encoder, value: PhrasesLinkAnswer) {
        val correctAnswer = value.correctAnswer
        val wrongAnswer = value.wrongAnswer
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        val objectSerializers = PhrasesLinkAnswer.childSerializers

        // Left out when it equals the default, so any empty list decodes back to the same value; a
        // true shouldEncodeElementDefault result writes it anyway.
        if (output.shouldEncodeElementDefault(descriptor, 0) || correctAnswer != emptyList<Triple<String, String, Boolean?>>()) {
            output.encodeSerializableElement(
                descriptor,
                0,
                objectSerializers[0].value,
                correctAnswer,
            )
        }
        // Null matches the default, so it is written only when shouldEncodeElementDefault returns true.
        if (output.shouldEncodeElementDefault(descriptor, 1) || wrongAnswer != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                1,
                objectSerializers[1].value,
                wrongAnswer,
            )
        }

        output.endStructure(descriptor)
    }

    init {
        // The count 2 and the order of the addElement calls fix the indices used in deserialize and serialize.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherKnowledgeLocalProgress.PhrasesLinkAnswer", this, 2)
        // The true flag marks each element optional, so input that lacks it still decodes.
        serialDescriptor.addElement("correctAnswer", true)
        serialDescriptor.addElement("wrongAnswer", true)
        descriptor = serialDescriptor
    }
}
