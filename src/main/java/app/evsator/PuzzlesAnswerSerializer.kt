/*
 * Reads and writes PuzzlesAnswer as a two-element structure: a list of strings at index 0 and a
 * nullable list of string-boolean pairs at index 1. init builds the descriptor that fixes both
 * indices, and childSerializers returns the matching serializers in that order. serialize and
 * deserialize cast each entry to its list type before using it. deserialize passes a bit mask of
 * the elements it found to the PuzzlesAnswer constructor along with the decoded values.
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

/**
 * correctAnswer is List<String> (index 0), wrongAnswer the (puzzle, isRight) pairs (index 1).
 */
object PuzzlesAnswerSerializer : GeneratedSerializer<PuzzlesAnswer> {
    override val descriptor: SerialDescriptor

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        PuzzlesAnswer.childSerializers[0].value,
        (PuzzlesAnswer.childSerializers[1].value as KSerializer<List<Pair<String, Boolean>>>).nullable,
    )

    override fun deserialize(decoder: Decoder): PuzzlesAnswer {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        val objectSerializers = PuzzlesAnswer.childSerializers

        // Set bits record which elements were present, bit 0 for correctAnswer and bit 1 for
        // wrongAnswer; reading only correctAnswer gives 1.
        var bitMask = 0
        var correctAnswer: List<String>? = null
        var wrongAnswer: List<Pair<String, Boolean>>? = null
        var cursor = true
        while (cursor) {
            val index = input.decodeElementIndex(descriptor)
            // Any index other than -1, 0 and 1 throws UnknownFieldException, which ends the decode
            // before endStructure runs.
            when(index) {
                // no elements left to read
                -1 -> cursor = false
                0 -> {
                    correctAnswer = input.decodeSerializableElement(descriptor, 0, objectSerializers[0].value as KSerializer<List<String>>, correctAnswer)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    // decodeNullableSerializableElement accepts an explicit null here, whereas
                    // index 0 uses the non-nullable decode.
                    wrongAnswer = input.decodeNullableSerializableElement(descriptor, 1, objectSerializers[1].value as KSerializer<List<Pair<String, Boolean>>>, wrongAnswer)
                    bitMask = bitMask or (1 shl 1)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)

        // Fields that were never seen are still null here, and their bits are clear in bitMask.
        return PuzzlesAnswer(bitMask, correctAnswer, wrongAnswer)
    }

    override fun serialize(encoder: Encoder, value: PuzzlesAnswer) {
        val correctAnswer = value.correctAnswer
        val wrongAnswer = value.wrongAnswer
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        val objectSerializers = PuzzlesAnswer.childSerializers

        // The default is skipped, so any empty correctAnswer is not written unless shouldEncodeElementDefault returns
        // true.
        if (output.shouldEncodeElementDefault(descriptor, 0) || correctAnswer != emptyList<String>()) {
            output.encodeSerializableElement(
                descriptor,
                0,
                objectSerializers[0].value as KSerializer<List<String>>,
                correctAnswer,
            )
        }
        // A null wrongAnswer is not written unless shouldEncodeElementDefault returns true; decoding restores null.
        if (output.shouldEncodeElementDefault(descriptor, 1) || wrongAnswer != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                1,
                objectSerializers[1].value as KSerializer<List<Pair<String, Boolean>>>,
                wrongAnswer,
            )
        }

        output.endStructure(descriptor)
    }

    init {
        // The two addElement calls, in this order, define indices 0 and 1 of the count 2.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherKnowledgeLocalProgress.PuzzlesAnswer", this, 2)
        // true marks the element optional, so decoding does not require it in the input.
        serialDescriptor.addElement("correctAnswer", true)
        serialDescriptor.addElement("wrongAnswer", true)
        descriptor = serialDescriptor
    }
}
