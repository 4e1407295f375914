@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import app.EvsaTor.TeacherCourseBlock.Lesson
import app.EvsaTor.TeacherCoursePreviewInfo
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Reads and writes Lesson as twelve named elements. A name's position in the list below is its
 * element index, and the decoder, the childSerializers array and the encoder all address fields by that index.
 */
object LessonSerializer2 : GeneratedSerializer<Any> {
    /**
     * The count 12 must equal the number of addElement calls that follow. Adding a name means raising it
     * and adding a branch in each method.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.EvsaTor.TeacherCourseBlock.Lesson",
        this,
        12
    ).apply {
        addElement("lesson_id", true)
        addElement("lesson_name", true)
        addElement("is_test", true)
        addElement("grammar", true)
        addElement("num", true)
        addElement("duration", true)
        addElement("mark_repeat", true)
        addElement("progress", true)
        addElement("is_blocked", true)
        addElement("coursePreview", true)
        addElement("free", true)
        addElement("completed_rank", true)
    }

    /**
     * Any element may be absent, so each local starts at a fallback (0, false or null). The
     * constructor receives a mask of the elements actually read.
     */
    override fun deserialize(decoder: Decoder): Any {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        var lessonId = 0
        var lessonName: String? = null
        var isTest = 0
        var grammar: String? = null
        var num: String? = null
        var duration = 0
        var maxScore: Int? = null
        var progress = 0
        var completed = false
        var coursePreview: TeacherCoursePreviewInfo? = null
        var serialBitMask = false
        var completedRank: Float? = null
        var i = 0
        // Elements may arrive in any order. An index of -1 ends the loop, and any other index
        // outside 0..11 throws.
        while (true) {
            val elementIndex = input.decodeElementIndex(descriptor)
            when (elementIndex) {
                -1 -> break
                0 -> {
                    lessonId = input.decodeIntElement(descriptor, 0)
                    // Each branch sets bit 1 shl index. Example: reading only lesson_id and num
                    // gives i = 1 or 16 = 17.
                    i = 1 or i
                }

                1 -> {
                    lessonName = input.decodeStringElement(descriptor, 1)
                    i = 2 or i
                }

                2 -> {
                    isTest = input.decodeIntElement(descriptor, 2)
                    i = 4 or i
                }

                3 -> {
                    grammar = input.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        StringSerializer,
                        grammar
                    ) as String?
                    i = 8 or i
                }

                4 -> {
                    num = input.decodeStringElement(descriptor, 4)
                    i = 16 or i
                }

                5 -> {
                    duration = input.decodeIntElement(descriptor, 5)
                    i = i or 32
                }

                6 -> {
                    maxScore = input.decodeNullableSerializableElement(
                        descriptor,
                        6,
                        IntSerializer,
                        maxScore
                    ) as Int?
                    i = 64 or i
                }

                7 -> {
                    progress = input.decodeIntElement(descriptor, 7)
                    i = i or 128
                }

                8 -> {
                    completed = input.decodeBooleanElement(descriptor, 8)
                    i = i or 256
                }

                9 -> {
                    coursePreview = input.decodeNullableSerializableElement(
                        descriptor,
                        9,
                        PreviewInfoSerializer,
                        coursePreview
                    ) as TeacherCoursePreviewInfo?
                    i = 512 or i
                }

                10 -> {
                    serialBitMask = input.decodeBooleanElement(descriptor, 10)
                    i = i or 1024
                }

                11 -> {
                    completedRank = input.decodeNullableSerializableElement(
                        descriptor,
                        11,
                        FloatSerializer,
                        completedRank
                    ) as Float?
                    i = 2048 or i
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }
        // Reached only after -1 is seen; an exception thrown in the loop skips it.
        input.endStructure(descriptor)
        return Lesson(
            i,
            lessonId,
            lessonName,
            isTest,
            grammar,
            num,
            duration,
            maxScore,
            progress,
            completed,
            coursePreview,
            serialBitMask,
            completedRank
        )
    }

    /**
     * One entry per element, in index order. The nullable-wrapped entries sit at 3, 6, 9 and 11, the
     * indices the decoder reads into nullable locals.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val obj = IntSerializer
        val obj2 = StringSerializer
        val obj3 = obj2.nullable
        val obj5 = obj.nullable
        val obj7 = PreviewInfoSerializer.nullable
        val obj8 = BooleanSerializer
        return arrayOf<KSerializer<*>>(
            obj,
            obj2,
            obj,
            obj3,
            obj2,
            obj,
            obj5,
            obj,
            obj8,
            obj7,
            obj8,
            FloatSerializer.nullable
        )
    }

    override fun serialize(encoder: Encoder, value: Any) {
        val lesson = value as Lesson
        val z = lesson.visible
        val i = lesson.duration
        val num2 = lesson.maxScore
        val i2 = lesson.position
        val str = lesson.description
        val i3 = lesson.lessonKind
        val descriptor = descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        // An element equal to its default is skipped unless shouldEncodeElementDefault(descriptor, 0) is true. The defaults
        // are 0 for ints, "" for strings, null for nullable values, false for index 10 and true
        // for index 8.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || lesson.lessonId != 0) {
            beginStructure.encodeIntElement(descriptor, 0,
                lesson.lessonId)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || lesson.lesson_name != "") {
            beginStructure.encodeStringElement(
                descriptor,
                1,
                lesson.lesson_name
            )
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || i3 != 0) {
            beginStructure.encodeIntElement(descriptor, 2,
                i3)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || str != null) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                3,
                StringSerializer,
                str
            )
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 4) || lesson.num != "") {
            beginStructure.encodeStringElement(
                descriptor,
                4,
                lesson.num
            )
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 5) || i2 != 0) {
            beginStructure.encodeIntElement(descriptor, 5,
                i2)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 6) || num2 != null) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                6,
                IntSerializer,
                num2
            )
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 7) || i != 0) {
            beginStructure.encodeIntElement(descriptor, 7,
                i)
        }
        // The test is inverted, so index 8 is left out when z is true.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 8) || !z) {
            beginStructure.encodeBooleanElement(
                descriptor,
                8,
                z
            )
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 9) || lesson.preview != null) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                9,
                PreviewInfoSerializer,
                lesson.preview
            )
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 10) || lesson.completed) {
            beginStructure.encodeBooleanElement(
                descriptor,
                10,
                lesson.completed
            )
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 11) || lesson.progress != null) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                11,
                FloatSerializer,
                lesson.progress
            )
        }
        // Must follow the last write, even when every element was skipped.
        beginStructure.endStructure(descriptor)
    }
}
