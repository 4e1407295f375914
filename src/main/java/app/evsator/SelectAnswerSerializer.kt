/*
 * Serializes SelectAnswer, whose correctAnswer is a list of strings and whose wrongAnswer is a
 * nullable list of string-boolean pairs, at element indices 0 and 1. The descriptor from init
 * defines those indices. childSerializers and both directions of conversion use the same order, so
 * adding an element needs a matching addElement, array entry and when branch. deserialize collects
 * the values and a bitMask of the elements it saw, then passes all three to the constructor.
 * serialize writes only elements that differ from their defaults, unless the format asks for
 * defaults.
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

object SelectAnswerSerializer : GeneratedSerializer<SelectAnswer> {
    override val descriptor: SerialDescriptor

    /**
     * The order must match the descriptor: entry 0 for correctAnswer, and entry 1 for wrongAnswer,
     * made nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        SelectAnswer.childSerializers[0].value,
        (SelectAnswer.childSerializers[1].value as KSerializer<List<Pair<String, Boolean>>>).nullable,
    )

    override fun deserialize(decoder: Decoder): SelectAnswer {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        val objectSerializers = SelectAnswer.childSerializers

        // Example: input holding both fields sets bits 0 and 1, giving 3; input holding only
        // wrongAnswer gives 2.
        var bitMask = 0
        var correctAnswer: List<String>? = null
        var wrongAnswer: List<Pair<String, Boolean>>? = null
        var cursor = true
        while (cursor) {
            val index = input.decodeElementIndex(descriptor)
            when(index) {
                // no elements left to read
                -1 -> cursor = false
                0 -> {
                    // If index 0 repeats, the later read replaces correctAnswer, with the prior value
                    // passed in.
                    correctAnswer = input.decodeSerializableElement(descriptor, 0, objectSerializers[0].value as KSerializer<List<String>>, correctAnswer)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    // The previous wrongAnswer is passed in, and a repeated index 1 replaces it.
                    wrongAnswer = input.decodeNullableSerializableElement(descriptor, 1, objectSerializers[1].value as KSerializer<List<Pair<String, Boolean>>>, wrongAnswer)
                    bitMask = bitMask or (1 shl 1)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Runs only after decodeElementIndex has returned -1.
        input.endStructure(descriptor)

        return SelectAnswer(bitMask, correctAnswer, wrongAnswer)
    }

    override fun serialize(encoder: Encoder, value: SelectAnswer) {
        val correctAnswer = value.correctAnswer
        val wrongAnswer = value.wrongAnswer
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        val objectSerializers = SelectAnswer.childSerializers

        // An empty correctAnswer is left out because decoding without it yields emptyList; shouldEncodeElementDefault
        // true writes it anyway.
        if (output.shouldEncodeElementDefault(descriptor, 0) || correctAnswer != emptyList<String>()) {
            output.encodeSerializableElement(
                descriptor,
                0,
                objectSerializers[0].value as KSerializer<List<String>>,
                correctAnswer,
            )
        }
        // A null wrongAnswer is skipped unless the format asks for defaults, so a non-null list is
        // always written.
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
        // The element count 2 must equal the number of addElement calls, whose order sets the indices.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherKnowledgeLocalProgress.SelectAnswer", this, 2)
        serialDescriptor.addElement("correctAnswer", true)
        serialDescriptor.addElement("wrongAnswer", true)
        // descriptor is assigned only here, once, when the object is first initialized.
        descriptor = serialDescriptor
    }
}
