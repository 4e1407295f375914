/*
 * Converts a Knowledge Test to and from kotlinx.serialization formats over five optional elements:
 * id, question, question_voice_url, data and testing_lesson. Decoding fills locals and a presence
 * mask in whatever order elements arrive, then calls a Test constructor with the mask first.
 * Encoding omits elements equal to their comparison values unless defaults are requested. Before
 * writing testing_lesson, it copies the test's answer into that lesson's extra. The testing_lesson
 * slot uses TestingLessonSerializer2, a JsonTransformingSerializer, so this path needs a Json
 * encoder and decoder.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data
import app.EvsaTor.TeacherLesson.Knowledge.Test.TestingLesson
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object KnowledgeTestSerializer : GeneratedSerializer<Test> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test", this, 5).apply {
            addElement("id", true)
            addElement("question", true)
            addElement("question_voice_url", true)
            addElement("data", true)
            addElement("testing_lesson", true)
        }

    /**
     * Slot order matches the descriptor. data and testing_lesson are the only nullable slots.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOfNulls<KSerializer<*>>(5).also {
            it[0] = Int.serializer()
            it[1] = String.serializer()
            it[2] = String.serializer()
            it[3] = DataSerializer.nullable
            it[4] = TestingLessonSerializer2.INSTANCE.nullable
        }.requireNoNulls()

    /**
     * Each decoded index sets bit n of mask, so input with only id and data gives 0x00000009. An
     * index outside 0 to 4 throws UnknownFieldException, and absent strings stay null.
     */
    override fun deserialize(decoder: Decoder): Test {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        var number = 0
        var testVideoUrl: String? = null
        var question: String? = null
        var data: Data? = null
        var testingLesson: TestingLesson? = null

        var mask = 0
        var fieldIndex: Int
        var loop = true

        while (loop) {
            fieldIndex = input.decodeElementIndex(descriptor)
            when (fieldIndex) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    number = input.decodeIntElement(descriptor, 0)
                    mask = mask or 0x00000001
                }
                1 -> {
                    question = input.decodeStringElement(descriptor, 1)
                    mask = mask or 0x00000002
                }
                2 -> {
                    testVideoUrl = input.decodeStringElement(descriptor, 2)
                    mask = mask or 0x00000004
                }
                3 -> {
                    data = input.decodeNullableSerializableElement(descriptor, 3, DataSerializer, data)
                    mask = mask or 0x00000008
                }
                4 -> {
                    testingLesson = input.decodeNullableSerializableElement(descriptor, 4, TestingLessonSerializer2.INSTANCE, testingLesson)
                    mask = mask or 0x00000010
                }
                else -> throw UnknownFieldException(fieldIndex)
            }
        }
        input.endStructure(descriptor)
        // question_voice_url (element 2) is held in testVideoUrl and passed third after the mask.
        return Test(mask, number, question, testVideoUrl, data, testingLesson)
    }

    /**
     * Ints are compared with 0, strings with the empty string, and the nullable elements with
     * null.
     */
    override fun serialize(encoder: Encoder, value: Test) {
        val testingLesson = value.testingLesson
        val data = value.data
        val questionVoiceUrl = value.question_voice_url
        val question = value.question
        val number = value.number
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)

        if (output.shouldEncodeElementDefault(descriptor, 0) || number != 0) {
            output.encodeIntElement(descriptor, 0, number)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || question != "") {
            output.encodeStringElement(descriptor, 1, question)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || questionVoiceUrl != "") {
            output.encodeStringElement(descriptor, 2, questionVoiceUrl)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || data != null) {
            output.encodeNullableSerializableElement(descriptor, 3, DataSerializer, data)
        }
        // The testing lesson is written with the test's answer attached
        if (output.shouldEncodeElementDefault(descriptor, 4) || testingLesson != null) {
            // This assigns extra on the TestingLesson object that value holds, so the change stays
            // on value after serialization. It also runs when the element is written only because
            // defaults were requested.
            testingLesson?.apply {
                extra = value.answer
            }
            output.encodeNullableSerializableElement(descriptor, 4, TestingLessonSerializer2.INSTANCE, testingLesson)
        }
        output.endStructure(descriptor)
    }
}
