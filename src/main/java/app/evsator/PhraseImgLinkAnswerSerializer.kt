/*
 * Encodes and decodes PhraseImgLinkAnswer as two optional elements, correctAnswer at index 0 and
 * wrongAnswer at index 1, each a list of string, string and nullable-boolean triples. Both list
 * serializers come from the Lazy entries in PhraseImgLinkAnswer.childSerializers, indexed by
 * element, and are cast to the list type at each use. On write, elements equal to their defaults
 * may be skipped. On read, locals start at those same defaults, so an absent element yields the
 * constructor's value.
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
 * The unchecked casts rely on both Lazy entries producing serializers for List<Triple<String,
 * String, Boolean?>>.
 */
@Suppress("UNCHECKED_CAST")
internal object PhraseImgLinkAnswerSerializer : GeneratedSerializer<PhraseImgLinkAnswer> {
    override val descriptor: SerialDescriptor
    init {
        val serialDesc = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherKnowledgeLocalProgress.PhraseImgLinkAnswer", this, 2)
        serialDesc.addElement("correctAnswer", true)
        serialDesc.addElement("wrongAnswer", true)
        descriptor = serialDesc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Only element 1 is wrapped in nullable, since correctAnswer is non-null and wrongAnswer
        // may be null. Calling this forces both Lazy entries.
        return arrayOf(PhraseImgLinkAnswer.childSerializers[0].value, (PhraseImgLinkAnswer.childSerializers[1].value as KSerializer<List<Triple<String, String, Boolean?>>>).nullable)
    }

    override fun serialize(encoder: Encoder, value: PhraseImgLinkAnswer) {
        val wrongAnswer = value.wrongAnswer
        val correctAnswer = value.correctAnswer
        val output = encoder.beginStructure(descriptor)
        val childSerializers = PhraseImgLinkAnswer.childSerializers
        // An empty correctAnswer is written only when shouldEncodeElementDefault is true. Otherwise the element is
        // skipped and decoding falls back to emptyList().
        if (output.shouldEncodeElementDefault(descriptor, 0) || correctAnswer != emptyList<Triple<String, String, Boolean?>>()) output.encodeSerializableElement(descriptor, 0, childSerializers[0].value as KSerializer<List<Triple<String, String, Boolean?>>>, correctAnswer)
        // A null wrongAnswer is left out unless defaults must be encoded, in which case an
        // explicit null is written.
        if (output.shouldEncodeElementDefault(descriptor, 1) || wrongAnswer != null) output.encodeNullableSerializableElement(descriptor, 1, childSerializers[1].value as KSerializer<List<Triple<String, String, Boolean?>>>, wrongAnswer)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): PhraseImgLinkAnswer {
        val input = decoder.beginStructure(descriptor)
        val childSerializers = PhraseImgLinkAnswer.childSerializers
        // Starts at emptyList(), so input holding only a wrongAnswer list decodes to
        // PhraseImgLinkAnswer(emptyList(), that list).
        var correctAnswer: List<Triple<String, String, Boolean?>> = emptyList()
        var wrongAnswer: List<Triple<String, String, Boolean?>>? = null
        var ota: Int = 1
        while (ota != 0) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { ota = 0 }
                // The current value is passed as the previous value, which the decoder may use if
                // element 0 appears more than once.
                0 -> { correctAnswer = input.decodeSerializableElement(descriptor, 0, childSerializers[0].value as KSerializer<List<Triple<String, String, Boolean?>>>, correctAnswer) }
                1 -> { wrongAnswer = input.decodeNullableSerializableElement(descriptor, 1, childSerializers[1].value as KSerializer<List<Triple<String, String, Boolean?>>>, wrongAnswer) }
                else -> throw UnknownFieldException(index)
            }
        }
        // Reached only after decodeElementIndex returns -1, so the structure is closed once all
        // elements are read.
        input.endStructure(descriptor)
        return PhraseImgLinkAnswer(correctAnswer, wrongAnswer)
    }
}
