/*
 * Converts SelectSoundImgAnswer to and from a two-element structure: correctAnswer at index 0 and
 * wrongAnswer at index 1, each a list of string, string, nullable-boolean triples. Encoding leaves
 * out an element that equals its default (empty list, or null) unless the format asks for
 * defaults. Decoding reads elements in whatever order the format delivers them and records each
 * arrival as a bit in a mask. It then hands that mask to SelectSoundImgAnswer's seen constructor
 * so absent elements get their defaults. All three methods take element serializers from the
 * class's lazy serializers array.
 */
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

@OptIn(InternalSerializationApi::class)
@Suppress("DuplicatedCode")
object SelectSoundAnswerSerializer2 : GeneratedSerializer<SelectSoundImgAnswer> {
    /**
     * Both elements are optional, so input lacking either key still decodes. The indexes 0 and 1
     * fixed here are the ones serialize, deserialize and childSerializers use.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherKnowledgeLocalProgress.SelectSoundImgAnswer", this, 2).apply {
        addElement("correctAnswer", isOptional = true)
        addElement("wrongAnswer", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: SelectSoundImgAnswer) {
        val localDesc = SelectSoundAnswerSerializer2.descriptor
        val correctAnswer = value.correctAnswer
        val wrongAnswer = value.wrongAnswer
        val composite = encoder.beginStructure(localDesc)
        // An empty correctAnswer is omitted by default. On reading, its missing bit makes the
        // constructor rebuild it as an empty list, so the round trip gives back an equal object.
        if (composite.shouldEncodeElementDefault(localDesc, 0) || correctAnswer != emptyList<Triple<String, String, Boolean?>>()) {
            composite.encodeSerializableElement(localDesc, 0, SelectSoundImgAnswer.serializers[0].value, correctAnswer)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 1) || wrongAnswer != null) {
            // The nullable variant is needed because, when the format forces defaults, a null
            // wrongAnswer is still written here.
            composite.encodeNullableSerializableElement(localDesc, 1, SelectSoundImgAnswer.serializers[1].value, wrongAnswer)
        }
        composite.endStructure(localDesc)
    }

    override fun deserialize(decoder: Decoder): SelectSoundImgAnswer {
        val localDesc = SelectSoundAnswerSerializer2.descriptor
        var index: Int
        // Bit value 1 marks element 0 as read and bit value 2 marks element 1; any other bit stays
        // clear.
        var seen = 0
        var correctAnswer: List<Triple<String, String, Boolean?>>? = null
        var wrongAnswer: List<Triple<String, String, Boolean?>>? = null
        val input = decoder.beginStructure(localDesc)
        var decoding = true
        while (decoding) {
            // A return of -1 means no elements remain. Any index other than 0, 1 or -1 reaches the
            // else branch and fails with UnknownFieldException.
            index = input.decodeElementIndex(localDesc)
            when (index) {
                -1 -> decoding = false
                0 -> {
                    correctAnswer = input.decodeSerializableElement(localDesc, 0, SelectSoundImgAnswer.serializers[0].value, correctAnswer)
                    seen = seen or 1
                }
                1 -> {
                    wrongAnswer = input.decodeNullableSerializableElement(localDesc, 1, SelectSoundImgAnswer.serializers[1].value, wrongAnswer)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(localDesc)

        // A clear bit makes the seen constructor substitute the default, so correctAnswer being null is
        // fine when bit 1 is unset.
        return SelectSoundImgAnswer(seen, correctAnswer, wrongAnswer)
    }

    /**
     * Order matches the descriptor indexes. Only the second entry is wrapped as nullable, matching
     * the nullable wrongAnswer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(SelectSoundImgAnswer.serializers[0].value, SelectSoundImgAnswer.serializers[1].value.nullable)
    }
}
