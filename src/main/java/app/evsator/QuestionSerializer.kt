/*
 * Maps Question to and from a structured format by hand, in the shape the serialization plugin
 * emits: the descriptor names eleven optional elements, and deserialize and serialize address them
 * by the same indices 0..10. Decoding reads elements in whatever order the decoder reports them
 * into local variables and records each arrival as a bit in seenFields. After endStructure it
 * builds a Question with its no-argument constructor and copies either the decoded value or a
 * default into each property. Encoding writes each property under its index and skips one that
 * equals its decoder default unless the format asks for defaults. The list serializers for words
 * and tokens come from slots 5 and 10 of Question.serializers, in childSerializers, deserialize
 * and serialize alike.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Eleven optional elements; the wire names ("id", "title", "fileType", ...) differ from the
 * properties they fill, and element order defines the indices used in every method below.
 */
object QuestionSerializer : GeneratedSerializer<Question> {
    /**
     * Position i must match element i; entries 5 and 10 come from Question.serializers, and the
     * nullable properties are the ones wrapped in nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Only slots 5 and 10 of Question.serializers are used here, and each slot's value is cast
        // to the list serializer type expected for that element.
        val t = Question.serializers
        // The array order follows the addElement order in descriptor. Inserting an element means
        // inserting its serializer at the same position here and shifting every index used in
        // deserialize and serialize.
        return arrayOf(
            IntSerializer, // order
            StringSerializer, // text
            StringSerializer.nullable, // mediaType
            StringSerializer.nullable, // mediaName
            IntSerializer, // inputCode
            (t[5]!!.value as KSerializer<List<LabelValue>>).nullable, // words
            AnswerSerializer3.nullable, // extraToken
            StringSerializer.nullable, // hint
            AnswerSerializer3.nullable, // trailer
            StringSerializer.nullable, // note
            (t[10]!!.value as KSerializer<List<Pair<String, Boolean>>>).nullable, // tokens
        )
    }

    /**
     * Reads one Question. Elements may arrive in any order or be absent, since all eleven are
     * optional. An index outside 0..10 throws UnknownFieldException. A repeated element overwrites
     * the earlier value, and for the nullable ones the earlier value is passed in as the previous
     * value.
     */
    override fun deserialize(decoder: Decoder): Question {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        val t = Question.serializers
        // The loop runs while decodeDone is true; decodeElementIndex returning -1, the
        // end-of-structure marker, sets it false.
        var decodeDone = true
        // Eleven bits, 0..10, fit well inside an Int; a payload with only "id" and "userAnswer"
        // gives 1 + 256 = 257.
        var seenFields = 0

        // The locals use the wire names and start at the same values the result falls back to, so
        // a field that never arrives ends up with its default on either side of the bit test
        // below.
        var id: Int = 0
        var title: String = ""
        var fileType: String? = null
        var fileUrl: String? = null
        var categoryId: Int = 0
        var answers: List<LabelValue>? = null
        var correctAnswer: LabelValue? = null
        var comment: String? = null
        var userAnswer: LabelValue? = null
        var userAnswerText: String? = null
        var userAnswerInjectSubstrings: List<Pair<String, Boolean>>? = null

        while (decodeDone) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> decodeDone = false
                // Each branch stores the decoded value and sets the bit for its index; for
                // example, index 4 sets 1 shl 4 = 16.
                0 -> { // order
                    id = compositeDecoder.decodeIntElement(descriptor, 0)
                    seenFields = seenFields or (1 shl 0)
                }
                1 -> { // text
                    title = compositeDecoder.decodeStringElement(descriptor, 1)
                    seenFields = seenFields or (1 shl 1)
                }
                2 -> { // mediaType
                    // decodeNullableSerializableElement accepts an explicit null from the input
                    // and returns null for it. A present null therefore still sets bit 2 and
                    // leaves mediaType null.
                    fileType = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        StringSerializer,
                        fileType
                    )
                    seenFields = seenFields or (1 shl 2)
                }
                3 -> { // mediaName
                    fileUrl = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        StringSerializer,
                        fileUrl
                    )
                    seenFields = seenFields or (1 shl 3)
                }
                4 -> { // inputCode
                    categoryId = compositeDecoder.decodeIntElement(descriptor, 4)
                    seenFields = seenFields or (1 shl 4)

                }
                5 -> { // words
                    // Entry 5 of Question.serializers decodes words here and encodes them in serialize,
                    // so both uses depend on the same slot.
                    answers = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        5,
                        t[5]!!.value as KSerializer<List<LabelValue>>,
                        answers
                    )
                    seenFields = seenFields or (1 shl 5)
                }
                6 -> { // extraToken
                    // extraToken and trailer are both Answer values and share AnswerSerializer, so
                    // its defaults, including order 1, apply to them as well.
                    correctAnswer = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        6,
                        AnswerSerializer3,
                        correctAnswer
                    )
                    seenFields = seenFields or (1 shl 6)
                }
                7 -> { // hint
                    comment = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        7,
                        StringSerializer,
                        comment
                    )
                    seenFields = seenFields or (1 shl 7)
                }
                8 -> { // trailer
                    userAnswer = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        8,
                        AnswerSerializer3,
                        userAnswer
                    )
                    seenFields = seenFields or (1 shl 8)
                }
                9 -> { // note
                    userAnswerText = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        9,
                        StringSerializer,
                        userAnswerText
                    )
                    seenFields = seenFields or (1 shl 9)
                }
                10 -> { // tokens
                    userAnswerInjectSubstrings = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        10,
                        t[10]!!.value as KSerializer<List<Pair<String, Boolean>>>,
                        userAnswerInjectSubstrings
                    )
                    seenFields = seenFields or (1 shl 10)
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // The composite is closed before the missing-field defaults are applied.
        compositeDecoder.endStructure(descriptor)
        // Every value is assigned after construction, so Question needs a no-argument constructor
        // and mutable properties. Example: input with only "id": 3 and "userAnswerText": "x" gives
        // seenFields 1 + 512 = 513. The result has order 3, note "x", text "", inputCode 0 and
        // null in every other property.
        val result: Question = Question().apply {
            // order, text and inputCode fall back to 0, "" and 0; every other property falls back
            // to null.
            if ((seenFields and (1 shl 0)) == 0) order = 0 else order = id
            if ((seenFields and (1 shl 1)) == 0) text = "" else text = title
            if ((seenFields and (1 shl 2)) == 0) mediaType = null else mediaType = fileType
            if ((seenFields and (1 shl 3)) == 0) mediaName = null else mediaName = fileUrl
            if ((seenFields and (1 shl 4)) == 0) inputCode = 0 else inputCode = categoryId
            if ((seenFields and (1 shl 5)) == 0) words = null else words = answers
            if ((seenFields and (1 shl 6)) == 0) extraToken = null else extraToken = correctAnswer
            if ((seenFields and (1 shl 7)) == 0) hint = null else hint = comment
            if ((seenFields and (1 shl 8)) == 0) trailer = null else trailer = userAnswer
            if ((seenFields and (1 shl 9)) == 0) note = null else note = userAnswerText
            if ((seenFields and (1 shl 10)) == 0) tokens = null else tokens = userAnswerInjectSubstrings
        }
        return result
    }

    /**
     * Writes the elements in index order 0..10 between beginStructure and endStructure. An element
     * is written when the format asks for defaults or when its value differs from what deserialize
     * would fill in for a missing field, so a skipped field reads back with the same value.
     */
    override fun serialize(encoder: Encoder, value: Question) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        val t = Question.serializers
        // Without shouldEncodeElementDefault(descriptor, 0) a field is written only if it differs from the default the
        // decoder would supply, so an all-default Question writes no fields.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.order != 0)
            compositeEncoder.encodeIntElement(descriptor, 0, value.order)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.text != "")
            compositeEncoder.encodeStringElement(descriptor, 1, value.text)
        // Nullable elements go through encodeNullableSerializableElement, so when defaults are
        // requested a null mediaType is written as an explicit null rather than skipped.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.mediaType != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.mediaType)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.mediaName != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.mediaName)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.inputCode != 0)
            compositeEncoder.encodeIntElement(descriptor, 4, value.inputCode)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.words != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 5, t[5]!!.value as KSerializer<List<LabelValue>>, value.words)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.extraToken != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 6, AnswerSerializer3, value.extraToken)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 7) || value.hint != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.hint)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 8) || value.trailer != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 8, AnswerSerializer3, value.trailer)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 9) || value.note != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 9, StringSerializer, value.note)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 10) || value.tokens != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 10, t[10]!!.value as KSerializer<List<Pair<String, Boolean>>>, value.tokens)
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * The count 11 must equal the number of addElement calls below, that is the highest index 10 plus
     * one.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Test.Question", this, 11).apply {
        // The first argument is the name matched against the input and written to the output. The
        // second argument, true, marks the element optional, which is why deserialize accepts an
        // object missing any of these names instead of failing.
        addElement("id", true) // order
        addElement("title", true) // text
        addElement("fileType", true) // mediaType
        addElement("fileUrl", true) // mediaName
        addElement("categoryId", true) // inputCode
        addElement("answers", true) // words
        addElement("correctAnswer", true) // extraToken
        addElement("comment", true) // hint
        addElement("userAnswer", true) // trailer
        addElement("userAnswerText", true) // note
        addElement("userAnswerInjectSubstrings", true) // tokens
    }
}
