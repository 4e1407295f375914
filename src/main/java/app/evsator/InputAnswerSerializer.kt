/*
 * Encodes and decodes InputAnswer as two optional elements, correctAnswer at index 0 and
 * wrongAnswer at index 1. The string uses StringSerializer. The pair list uses the serializer held
 * lazily in InputAnswer.childSerializers[1], which childSerializers, serialize and deserialize all
 * fetch and cast the same way. Elements left at their defaults may be omitted on write, and the
 * same defaults are restored on read.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.InternalSerializationApi

/**
 * The unchecked casts below assume InputAnswer.childSerializers[1] yields a serializer for
 * List<Pair<String, Boolean>>.
 */
@Suppress("UNCHECKED_CAST")
internal object InputAnswerSerializer : GeneratedSerializer<InputAnswer> {
    override val descriptor: SerialDescriptor
    init {
        val serialDesc = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherKnowledgeLocalProgress.InputAnswer", this, 2)
        serialDesc.addElement("correctAnswer", true)
        serialDesc.addElement("wrongAnswer", true)
        descriptor = serialDesc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries must follow descriptor order: StringSerializer for index 0, then the nullable
        // list serializer for index 1. Calling this forces the Lazy in slot 1.
        return arrayOf(StringSerializer, (InputAnswer.childSerializers[1]!!.value as KSerializer<List<Pair<String, Boolean>>>).nullable)
    }

    override fun serialize(encoder: Encoder, value: InputAnswer) {
        val wrongAnswer = value.wrongAnswer
        val correctAnswer = value.correctAnswer
        val output = encoder.beginStructure(descriptor)
        // An empty correctAnswer is skipped unless shouldEncodeElementDefault is true. Decoding then falls back to "", so
        // the value round-trips.
        if (output.shouldEncodeElementDefault(descriptor, 0) || correctAnswer != "") output.encodeStringElement(descriptor, 0, correctAnswer)
        // A null wrongAnswer is written as an explicit null only when defaults are encoded, and is
        // otherwise left out.
        if (output.shouldEncodeElementDefault(descriptor, 1) || wrongAnswer != null) output.encodeNullableSerializableElement(descriptor, 1, InputAnswer.childSerializers[1]!!.value as KSerializer<List<Pair<String, Boolean>>>, wrongAnswer)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): InputAnswer {
        val input = decoder.beginStructure(descriptor)
        // Only a reference to the companion array: in this method, slot 1's Lazy is forced only
        // when element 1 actually appears in the input.
        val childSerializers = InputAnswer.childSerializers
        // Starting values equal the constructor defaults, so empty input decodes to
        // InputAnswer("", null).
        var correctAnswer: String = ""
        var wrongAnswer: List<Pair<String, Boolean>>? = null
        var ota: Int = 1
        while (ota != 0) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { ota = 0 }
                0 -> { correctAnswer = input.decodeStringElement(descriptor, 0) }
                1 -> { wrongAnswer = input.decodeNullableSerializableElement(descriptor, 1, childSerializers[1]!!.value as KSerializer<List<Pair<String, Boolean>>>, wrongAnswer) }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return InputAnswer(correctAnswer, wrongAnswer)
    }
}
