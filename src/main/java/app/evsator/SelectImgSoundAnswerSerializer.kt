/*
 * Encodes and decodes SelectImgSoundAnswer, whose two elements are both lists of triples holding
 * two strings and a nullable boolean: correctAnswer at index 0, and wrongAnswer, which may be
 * null, at index 1. The init block builds the descriptor that assigns these indices, and
 * childSerializers, serialize and deserialize reuse them in the same order. Decoding gathers the
 * values plus a bitMask of the elements present and passes them to the constructor. Encoding skips
 * elements that equal their defaults.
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

object SelectImgSoundAnswerSerializer : GeneratedSerializer<SelectImgSoundAnswer> {
    override val descriptor: SerialDescriptor

    /**
     * Both entries come from SelectImgSoundAnswer.childSerializers and need no cast; only the
     * second is wrapped with nullable, to admit a null wrongAnswer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        SelectImgSoundAnswer.childSerializers[0].value,
        SelectImgSoundAnswer.childSerializers[1].value.nullable,
    )

    override fun deserialize(decoder: Decoder): SelectImgSoundAnswer {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        val objectSerializers = SelectImgSoundAnswer.childSerializers

        // Bit 0 stands for correctAnswer and bit 1 for wrongAnswer, so input with just
        // correctAnswer gives 1 and input with both gives 3.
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
                    // A duplicate index 0 replaces correctAnswer with the newer read; the bit stays set.
                    correctAnswer = input.decodeSerializableElement(descriptor, 0, objectSerializers[0].value, correctAnswer)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    // Read with the nullable decode, so an explicit null in the input leaves
                    // wrongAnswer null but still sets bit 1.
                    wrongAnswer = input.decodeNullableSerializableElement(descriptor, 1, objectSerializers[1].value, wrongAnswer)
                    bitMask = bitMask or (1 shl 1)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Must run after the loop has consumed every element.
        input.endStructure(descriptor)

        return SelectImgSoundAnswer(bitMask, correctAnswer, wrongAnswer)
    }

    override fun serialize(encoder: Encoder, value: SelectImgSoundAnswer) {
        val correctAnswer = value.correctAnswer
        val wrongAnswer = value.wrongAnswer
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        // Reads the same array as deserialize, so indices 0 and 1 pick the same serializers in
        // both directions.
        val objectSerializers = SelectImgSoundAnswer.childSerializers

        // Skipped when empty, matching the emptyList default the constructor applies; a true shouldEncodeElementDefault
        // result still writes it.
        if (output.shouldEncodeElementDefault(descriptor, 0) || correctAnswer != emptyList<Triple<String, String, Boolean?>>()) {
            output.encodeSerializableElement(
                descriptor,
                0,
                objectSerializers[0].value,
                correctAnswer,
            )
        }
        // A null wrongAnswer is omitted unless shouldEncodeElementDefault is true; a missing field decodes back to null.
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
        // The addElement order sets index 0 for correctAnswer and 1 for wrongAnswer; the count 2 must
        // match.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherKnowledgeLocalProgress.SelectImgSoundAnswer", this, 2)
        // The true argument marks the element optional, so it may be absent when decoding.
        serialDescriptor.addElement("correctAnswer", true)
        serialDescriptor.addElement("wrongAnswer", true)
        descriptor = serialDescriptor
    }
}
