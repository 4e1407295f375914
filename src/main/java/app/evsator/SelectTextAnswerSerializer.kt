/*
 * Converts SelectTextAnswer to and from a three-element structure: correctAnswer (0),
 * correctTranslate (1) and wrongAnswer (2). serialize writes an element only when it differs from
 * its default (empty list, null, null) or the format asks for defaults. deserialize collects
 * whichever elements arrive, in any order, and sets one bit per element in a mask. It then calls
 * the seen constructor, which substitutes defaults for clear bits. Element serializers come from
 * SelectTextAnswer.serializers, except the translation, which uses the built-in String serializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
@Suppress("DuplicatedCode")
object SelectTextAnswerSerializer : GeneratedSerializer<SelectTextAnswer> {
    /**
     * All three elements are optional, and their indexes here must agree with the bit values and
     * array slots used below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherKnowledgeLocalProgress.SelectTextAnswer", this, 3).apply {
        addElement("correctAnswer", isOptional = true)
        addElement("correctTranslate", isOptional = true)
        addElement("wrongAnswer", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: SelectTextAnswer) {
        val localDesc = SelectTextAnswerSerializer.descriptor
        val correctAnswer = value.correctAnswer
        val correctTranslate = value.correctTranslate
        val wrongAnswer = value.wrongAnswer
        val composite = encoder.beginStructure(localDesc)
        // List equality compares elements, so any empty correctAnswer counts as the default and is
        // skipped unless defaults are forced.
        if (composite.shouldEncodeElementDefault(localDesc, 0) || correctAnswer != emptyList<Pair<String, Boolean?>>()) {
            composite.encodeSerializableElement(localDesc, 0, SelectTextAnswer.serializers[0]!!.value, correctAnswer)
        }
        // correctTranslate is written with the plain String serializer, not from the serializers
        // array, whose slot 1 is null.
        if (composite.shouldEncodeElementDefault(localDesc, 1) || correctTranslate != null) {
            composite.encodeNullableSerializableElement(localDesc, 1, String.serializer(), correctTranslate)
        }
        // Nullable encoding covers the case where defaults are forced and wrongAnswer is null.
        if (composite.shouldEncodeElementDefault(localDesc, 2) || wrongAnswer != null) {
            composite.encodeNullableSerializableElement(localDesc, 2, SelectTextAnswer.serializers[2]!!.value, wrongAnswer)
        }
        composite.endStructure(localDesc)
    }

    override fun deserialize(decoder: Decoder): SelectTextAnswer {
        val localDesc = SelectTextAnswerSerializer.descriptor
        var index: Int
        // Bit values 1, 2 and 4 mark elements 0, 1 and 2. For example, input carrying only
        // correctTranslate leaves seen at 2, so the result has an empty correctAnswer and a null
        // wrongAnswer.
        var seen = 0
        var correctAnswer: List<Pair<String, Boolean?>>? = null
        var correctTranslate: String? = null
        var wrongAnswer: List<Pair<String, Boolean?>>? = null
        val input = decoder.beginStructure(localDesc)
        var decoding = true
        while (decoding) {
            // A return of -1 ends the loop. Any other index outside 0 to 2 fails with
            // UnknownFieldException.
            index = input.decodeElementIndex(localDesc)
            when (index) {
                -1 -> decoding = false
                0 -> {
                    correctAnswer = input.decodeSerializableElement(localDesc, 0, SelectTextAnswer.serializers[0]!!.value, correctAnswer)
                    seen = seen or 1
                }
                1 -> {
                    correctTranslate = input.decodeNullableSerializableElement(localDesc, 1, String.serializer(), correctTranslate)
                    seen = seen or 2
                }
                2 -> {
                    wrongAnswer = input.decodeNullableSerializableElement(localDesc, 2, SelectTextAnswer.serializers[2]!!.value, wrongAnswer)
                    seen = seen or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(localDesc)

        // The seen constructor takes correctTranslate before correctAnswer, unlike the primary
        // constructor, and this call follows that order.
        return SelectTextAnswer(seen, correctTranslate, correctAnswer, wrongAnswer)
    }

    /**
     * Slot order follows the descriptor. Slots 1 and 2 are nullable to match correctTranslate and
     * wrongAnswer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(SelectTextAnswer.serializers[0]!!.value, String.serializer().nullable, SelectTextAnswer.serializers[2]!!.value.nullable)
    }
}
