/*
 * Converts a Knowledge to and from kotlinx.serialization formats through a hand-written
 * GeneratedSerializer over 19 named elements. The descriptor, childSerializers and both the decode
 * and encode paths share the same element indexes. The position of a name in the descriptor
 * therefore fixes its serializer slot, its when branch and its presence bit. Decoding takes
 * elements in whatever order the input supplies them, records each one in a bit mask, and passes
 * the locals plus the mask to a Knowledge constructor. Encoding writes an element when the format
 * asks for defaults or when the value differs from a fixed comparison value. It also rescales
 * completion ranks above 1 on the way out.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import app.evsator.KnowledgeType

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object KnowledgeSerializer : GeneratedSerializer<Knowledge> {
    /**
     * Element names are the external keys. All 19 are added as optional (second argument true), so
     * input may omit any of them. The index order here must match childSerializers and the when
     * branches below.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge", this, 19).apply {
            addElement("id", true)
            addElement("lesson_id", true)
            addElement("video_text", true)
            addElement("board_img_filename", true)
            addElement("board_img_appear_sec", true)
            addElement("board_text1", true)
            addElement("board_text1_appear_sec", true)
            addElement("board_text2", true)
            addElement("board_text2_appear_sec", true)
            addElement("board_text3", true)
            addElement("board_text3_appear_sec", true)
            addElement("completed_rank", true)
            addElement("comments_count", true)
            addElement("video_url", true)
            addElement("test", true)
            addElement("questionsCount", true)
            addElement("lessonType", true)
            addElement("courseKey", true)
            addElement("is_test", true)
        }

    /**
     * Returns one serializer per element in descriptor order. For example, slot 4
     * (board_img_appear_sec) is Float and slot 11 (completed_rank) is a nullable Float. Slots 14
     * and 16 are read from Knowledge.serializers at the same indexes through .value and made
     * nullable, and requireNoNulls checks that every slot was filled.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = Knowledge.serializers
        val string = String.serializer()
        val float = Float.serializer()
        val int = Int.serializer()
        // index++ advances through slots 0 to 17, and the last assignment fills slot 18 without
        // incrementing. A new element needs a line in its descriptor position and a larger array
        // size.
        return arrayOfNulls<KSerializer<*>>(19).apply {
            var index = 0
            this[index++] = int
            this[index++] = int
            this[index++] = string
            this[index++] = string
            this[index++] = float
            this[index++] = string
            this[index++] = float
            this[index++] = string
            this[index++] = float
            this[index++] = string
            this[index++] = float
            this[index++] = float.nullable
            this[index++] = int
            this[index++] = string
            this[index++] = (childSerializers[14].value as KSerializer<Any>).nullable
            this[index++] = int
            this[index++] = (childSerializers[16].value as KSerializer<Any>).nullable
            this[index++] = string.nullable
            this[index] = Boolean.serializer()
        }.requireNoNulls()
    }

    /**
     * Reads elements until DECODE_DONE. Each branch decodes one index into a local and sets bit n
     * of mask for element n, and any other index throws UnknownFieldException. Elements missing
     * from the input keep their initial local values (0, 0.0f, null or false) with their bit
     * clear.
     */
    override fun deserialize(decoder: Decoder): Knowledge {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        val childSerializers = Knowledge.serializers
        var type: KnowledgeType? = null
        var imageUrl: String? = null
        var id = 0
        var lessonId = 0
        var imageShowTime = 0.0f
        var description: String? = null
        var descriptionShowTime = 0.0f
        var lessonNameText: String? = null
        var boardText2AppearSec = 0.0f
        var boardText3AppearSec = 0.0f
        var completedRank: Float? = null
        var attempts = 0
        var videoUrl: String? = null
        var tests: List<*>? = null
        var questionCount = 0
        var isLastLesson = false
        var title: String? = null
        var boardImgFilename: String? = null
        var grammarText: String? = null
        // Worked example: input holding only id, video_text and completed_rank sets bits 0, 2 and
        // 11, giving mask 0x00000805.
        var mask = 0
        var fieldIndex: Int
        var loop = true
        while (loop) {
            fieldIndex = input.decodeElementIndex(descriptor)
            when (fieldIndex) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    id = input.decodeIntElement(descriptor, 0)
                    mask = mask or 0x00000001
                }
                1 -> {
                    lessonId = input.decodeIntElement(descriptor, 1)
                    mask = mask or 0x00000002
                }
                2 -> {
                    title = input.decodeStringElement(descriptor, 2)
                    mask = mask or 0x00000004
                }
                3 -> {
                    boardImgFilename = input.decodeStringElement(descriptor, 3)
                    mask = mask or 0x00000008
                }
                4 -> {
                    imageShowTime = input.decodeFloatElement(descriptor, 4)
                    mask = mask or 0x00000010
                }
                5 -> {
                    description = input.decodeStringElement(descriptor, 5)
                    mask = mask or 0x00000020
                }
                6 -> {
                    descriptionShowTime = input.decodeFloatElement(descriptor, 6)
                    mask = mask or 0x00000040
                }
                7 -> {
                    grammarText = input.decodeStringElement(descriptor, 7)
                    mask = mask or 0x00000080
                }
                8 -> {
                    boardText2AppearSec = input.decodeFloatElement(descriptor, 8)
                    mask = mask or 0x00000100
                }
                9 -> {
                    lessonNameText = input.decodeStringElement(descriptor, 9)
                    mask = mask or 0x00000200
                }
                10 -> {
                    boardText3AppearSec = input.decodeFloatElement(descriptor, 10)
                    mask = mask or 0x00000400
                }
                11 -> {
                    // The nullable decode accepts a null in the input and stores null. The current
                    // local is passed as the previous value.
                    completedRank = input.decodeNullableSerializableElement(descriptor, 11, Float.serializer(), completedRank)
                    mask = mask or 0x00000800
                }
                12 -> {
                    attempts = input.decodeIntElement(descriptor, 12)
                    mask = mask or 0x00001000
                }
                13 -> {
                    videoUrl = input.decodeStringElement(descriptor, 13)
                    mask = mask or 0x00002000
                }
                14 -> {
                    // The list serializer is the slot-14 entry of Knowledge.serializers, cast
                    // here, so it is the same one childSerializers reports for this index.
                    tests = input.decodeNullableSerializableElement(descriptor, 14, childSerializers[14].value as KSerializer<List<*>>, tests)
                    mask = mask or 0x00004000
                }
                15 -> {
                    questionCount = input.decodeIntElement(descriptor, 15)
                    mask = mask or 0x00008000
                }
                16 -> {
                    type = input.decodeNullableSerializableElement(descriptor, 16, childSerializers[16].value as KSerializer<KnowledgeType>, type)
                    mask = mask or 0x00010000
                }
                17 -> {
                    imageUrl = input.decodeNullableSerializableElement(descriptor, 17, String.serializer(), imageUrl)
                    mask = mask or 0x00020000
                }
                18 -> {
                    isLastLesson = input.decodeBooleanElement(descriptor, 18)
                    mask = mask or 0x00040000
                }
                else -> throw UnknownFieldException(fieldIndex)
            }
        }
        input.endStructure(descriptor)
        // Arguments follow the mask in descriptor index order. Element 2 (video_text) arrives in
        // title, element 7 (board_text2) in grammarText and element 9 (board_text3) in
        // lessonNameText.
        return Knowledge(
            mask,
            id,
            lessonId,
            title,
            boardImgFilename,
            imageShowTime,
            description,
            descriptionShowTime,
            grammarText,
            boardText2AppearSec,
            lessonNameText,
            boardText3AppearSec,
            completedRank,
            attempts,
            videoUrl,
            tests,
            questionCount,
            type,
            imageUrl,
            isLastLesson
        )
    }

    /**
     * Writes elements in index order. Each one is skipped unless shouldEncodeElementDefault is
     * true for its index or its value differs from a comparison value: 0 for ints, the empty
     * string for strings, 0F through compareTo for floats, null for nullables and false for
     * is_test.
     */
    override fun serialize(encoder: Encoder, value: Knowledge) {
        val completedRank = value.completedRank
        val questionCount = value.questionCount
        val videoUrl = value.videoUrl
        val boardText3AppearSec = value.boardText3AppearSec
        val boardText2AppearSec = value.boardText2AppearSec
        val descriptionShowTime = value.descriptionShowTime
        val imageShowTime = value.imageShowTime
        val boardImgFilename = value.boardImgFilename
        val title = value.title
        val lessonId = value.lessonId
        val id = value.id
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        val childSerializers = Knowledge.serializers

        if (output.shouldEncodeElementDefault(descriptor, 0) || id != 0) {
            output.encodeIntElement(descriptor, 0, id)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || lessonId != 0) {
            output.encodeIntElement(descriptor, 1, lessonId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || title != "") {
            output.encodeStringElement(descriptor, 2, title)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || boardImgFilename != "") {
            output.encodeStringElement(descriptor, 3, boardImgFilename)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || imageShowTime.compareTo(0F) != 0) {
            output.encodeFloatElement(descriptor, 4, imageShowTime)
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.description != "") {
            output.encodeStringElement(descriptor, 5, value.description)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || descriptionShowTime.compareTo(0F) != 0) {
            output.encodeFloatElement(descriptor, 6, descriptionShowTime)
        }
        if (output.shouldEncodeElementDefault(descriptor, 7) || value.grammarText != "") {
            output.encodeStringElement(descriptor, 7, value.grammarText)
        }
        if (output.shouldEncodeElementDefault(descriptor, 8) || boardText2AppearSec.compareTo(0F) != 0) {
            output.encodeFloatElement(descriptor, 8, boardText2AppearSec)
        }
        if (output.shouldEncodeElementDefault(descriptor, 9) || value.lessonNameText != "") {
            output.encodeStringElement(descriptor, 9, value.lessonNameText)
        }
        if (output.shouldEncodeElementDefault(descriptor, 10) || boardText3AppearSec.compareTo(0F) != 0) {
            output.encodeFloatElement(descriptor, 10, boardText3AppearSec)
        }
        // Ranks above 1 are written as a fraction of 100
        if (output.shouldEncodeElementDefault(descriptor, 11) || completedRank != null) {
            // For example, a stored rank of 85 is written as 0.85, while 0.4 stays 0.4 and exactly
            // 1 is written as 1. Decoding stores the value as read, so a written 0.85 reads back
            // as 0.85.
            output.encodeNullableSerializableElement(descriptor, 11, Float.serializer(), completedRank?.let {
                if (it > 1)
                    it / 100
                else it
            })
        }
        if (output.shouldEncodeElementDefault(descriptor, 12) || value.attempts != 0) {
            output.encodeIntElement(descriptor, 12, value.attempts)
        }
        if (output.shouldEncodeElementDefault(descriptor, 13) || videoUrl != "") {
            output.encodeStringElement(descriptor, 13, videoUrl)
        }
        // The list is written through the slot-14 serializer from Knowledge.serializers, the same
        // one deserialize uses for this element.
        if (output.shouldEncodeElementDefault(descriptor, 14) || value.getTests() != null) {
            output.encodeNullableSerializableElement(descriptor, 14, childSerializers[14].value as KSerializer<List<*>>, value.getTests())
        }
        // questionCount is compared with the size of buildQuestions(), or 0 when that returns
        // null, because the elvis binds before !=. With 3 built questions, a questionCount of 3 is
        // omitted and 5 is written. buildQuestions runs on every serialize call.
        if (output.shouldEncodeElementDefault(descriptor, 15) || questionCount
            != value.buildQuestions()?.size ?: 0
        ) {
            output.encodeIntElement(descriptor, 15, questionCount)
        }
        if (output.shouldEncodeElementDefault(descriptor, 16) || value.type != null) {
            output.encodeNullableSerializableElement(descriptor, 16, childSerializers[16].value as KSerializer<KnowledgeType>, value.type)
        }
        if (output.shouldEncodeElementDefault(descriptor, 17) || value.imageUrl != null) {
            output.encodeNullableSerializableElement(descriptor, 17, String.serializer(), value.imageUrl)
        }
        // is_test appears in the output only when it is true or when defaults are requested.
        if (output.shouldEncodeElementDefault(descriptor, 18) || value.isLastLesson) {
            output.encodeBooleanElement(descriptor, 18, value.isLastLesson)
        }
        output.endStructure(descriptor)
    }
}
