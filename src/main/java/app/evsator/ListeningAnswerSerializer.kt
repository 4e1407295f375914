/*
 * Encodes and decodes ListeningAnswer as a two-element structure, correctAnswer at index 0 and
 * wrongAnswer at index 1, both marked optional in the descriptor. The element serializers are
 * taken lazily from ListeningAnswer.childSerializers, so the first serialize, deserialize or
 * childSerializers call resolves them. serialize leaves out an element that equals its constructor
 * default unless the encoder asks for defaults. deserialize starts from those defaults, overwrites
 * whatever the input carries and then calls the constructor.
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
import kotlinx.serialization.InternalSerializationApi

/**
 * Both elements read their serializers from ListeningAnswer.childSerializers and are cast
 * unchecked to List<String> serializers.
 */
@Suppress("UNCHECKED_CAST")
internal object ListeningAnswerSerializer : GeneratedSerializer<ListeningAnswer> {
    override val descriptor: SerialDescriptor
    /**
     * The order of addElement calls fixes the indexes: index 0 is correctAnswer and index 1 is
     * wrongAnswer in serialize and deserialize.
     */
    init {
        val serialDesc = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherKnowledgeLocalProgress.ListeningAnswer", this, 2)
        serialDesc.addElement("correctAnswer", true)
        serialDesc.addElement("wrongAnswer", true)
        descriptor = serialDesc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Only wrongAnswer is nullable. correctAnswer is written with the non-null serializer, so
        // null is not accepted there.
        return arrayOf(ListeningAnswer.childSerializers[0].value, (ListeningAnswer.childSerializers[1].value as KSerializer<List<Triple<String, String, Boolean?>>>).nullable)
    }

    override fun serialize(encoder: Encoder, value: ListeningAnswer) {
        val wrongAnswer = value.wrongAnswer
        val correctAnswer = value.correctAnswer
        val output = encoder.beginStructure(descriptor)
        val childSerializers = ListeningAnswer.childSerializers
        // An empty correctAnswer is left out unless shouldEncodeElementDefault is true. Decoding restores emptyList(), so
        // [] round-trips while the output stays shorter.
        if (output.shouldEncodeElementDefault(descriptor, 0) || correctAnswer != emptyList<Triple<String, String, Boolean?>>()) output.encodeSerializableElement(descriptor, 0, childSerializers[0].value as KSerializer<List<Triple<String, String, Boolean?>>>, correctAnswer)
        // A null wrongAnswer is skipped unless defaults are requested. Decoding then keeps the
        // starting null, so null round-trips either way.
        if (output.shouldEncodeElementDefault(descriptor, 1) || wrongAnswer != null) output.encodeNullableSerializableElement(descriptor, 1, childSerializers[1].value as KSerializer<List<Triple<String, String, Boolean?>>>, wrongAnswer)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ListeningAnswer {
        val input = decoder.beginStructure(descriptor)
        val childSerializers = ListeningAnswer.childSerializers
        // Defaults match the ListeningAnswer constructor, so a missing element gives the same
        // value as the default.
        var correctAnswer: List<Triple<String, String, Boolean?>> = emptyList()
        var wrongAnswer: List<Triple<String, String, Boolean?>>? = null
        // The loop keeps going while ota is nonzero, and only index -1 sets it to 0. Input with no
        // elements ends at once and gives an empty correctAnswer and a null wrongAnswer.
        var ota: Int = 1
        while (ota != 0) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { ota = 0 }
                0 -> { correctAnswer = input.decodeSerializableElement(descriptor, 0, childSerializers[0].value as KSerializer<List<Triple<String, String, Boolean?>>>, correctAnswer) }
                // The current value is passed in, so a repeated index 1 is decoded with the
                // earlier result available.
                1 -> { wrongAnswer = input.decodeNullableSerializableElement(descriptor, 1, childSerializers[1].value as KSerializer<List<Triple<String, String, Boolean?>>>, wrongAnswer) }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // No presence bitmask is needed because each local already holds its constructor default
        // before decoding starts.
        return ListeningAnswer(correctAnswer, wrongAnswer)
    }
}
