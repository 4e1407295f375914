/*
 * Maps SelectSoundAnswer to and from a structure of two elements: correctAnswer at index 0 and the
 * nullable wrongAnswer at index 1, each a list of triples holding two strings and a nullable
 * boolean. childSerializers, serialize and deserialize all take their element serializers from
 * SelectSoundAnswer.serializers. The descriptor built in init fixes the indices they share.
 * deserialize hands the constructor a bitMask of the elements it met, along with the values it
 * read.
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

object SelectSoundAnswerSerializer : GeneratedSerializer<SelectSoundAnswer> {
    override val descriptor: SerialDescriptor

    /**
     * Entry 1 is wrapped with nullable so the reported child serializer admits a null wrongAnswer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        SelectSoundAnswer.serializers[0].value,
        SelectSoundAnswer.serializers[1].value.nullable,
    )

    override fun deserialize(decoder: Decoder): SelectSoundAnswer {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        val objectSerializers = SelectSoundAnswer.serializers

        // Each element that is read sets its bit, correctAnswer bit 0 and wrongAnswer bit 1, so an
        // empty structure yields 0 and one with both fields yields 3.
        var bitMask = 0
        var correctAnswer: List<Triple<String, String, Boolean?>>? = null
        var wrongAnswer: List<Triple<String, String, Boolean?>>? = null
        var cursor = true
        while (cursor) {
            // An index outside -1, 0 and 1 falls to the else branch and throws
            // UnknownFieldException.
            val index = input.decodeElementIndex(descriptor)
            when(index) {
                // no elements left to read
                -1 -> cursor = false
                0 -> {
                    // A repeated index 0 overwrites correctAnswer, with the earlier value passed to the
                    // call.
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
        input.endStructure(descriptor)

        // Absent elements are passed as null, with their bits clear.
        return SelectSoundAnswer(bitMask, correctAnswer, wrongAnswer)
    }

    override fun serialize(encoder: Encoder, value: SelectSoundAnswer) {
        val correctAnswer = value.correctAnswer
        val wrongAnswer = value.wrongAnswer
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        val objectSerializers = SelectSoundAnswer.serializers

        // Omitted when empty, which the default restores on decode; a true shouldEncodeElementDefault result writes it
        // regardless.
        if (output.shouldEncodeElementDefault(descriptor, 0) || correctAnswer != emptyList<Triple<String, String, Boolean?>>()) {
            output.encodeSerializableElement(
                descriptor,
                0,
                objectSerializers[0].value,
                correctAnswer,
            )
        }
        // wrongAnswer is written when it is non-null, or when the format asks for defaults; in
        // that case a null is written explicitly.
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
        // The count 2 and the addElement order fix indices 0 and 1 for both directions.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherKnowledgeLocalProgress.SelectSoundAnswer", this, 2)
        // Both elements are added as optional, so neither is required when decoding.
        serialDescriptor.addElement("correctAnswer", true)
        serialDescriptor.addElement("wrongAnswer", true)
        descriptor = serialDescriptor
    }
}
