/*
 * Converts Lesson to and from a structured format by element index, with values of mixed
 * nullability. deserialize takes elements in whatever order the decoder reports them, keeps each
 * in a local and records its index as a bit. It then hands the bitmask and all values to Lesson's
 * constructor. serialize reads Lesson's properties and writes each element only when it differs
 * from its default or the format asks for defaults, while childSerializers gives the per-index
 * serializers in the descriptor's order.
 */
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
        // The true argument marks each element optional, so an input may leave any of them out and
        // the decoder then never reports that index.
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

    override fun deserialize(decoder: Decoder): Any {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        // These starting values are what Lesson receives for any element the input leaves out: 0
        // for ints, null for strings and nullable values, false for booleans.
        var lessonId = 0
        var lessonName: String? = null
        var isTest = 0
        var grammar: String? = null
        var num: String? = null
        var duration = 0
        var maxScore: Int? = null
        var progress = 0
        var isBlocked = false
        var coursePreview: TeacherCoursePreviewInfo? = null
        var free = false
        var completedRank: Float? = null
        var seen = 0
        while (true) {
            // decodeElementIndex returns -1 once the structure is exhausted, ending the loop, and
            // an index outside 0 to 11 throws UnknownFieldException.
            val elementIndex = input.decodeElementIndex(descriptor)
            when (elementIndex) {
                -1 -> break
                0 -> {
                    lessonId = input.decodeIntElement(descriptor, 0)
                    // Each branch sets bit 1 shl index. Example: reading only lesson_id and num
                    // gives seen = 1 or 16 = 17.
                    seen = 1 or seen
                }

                1 -> {
                    lessonName = input.decodeStringElement(descriptor, 1)
                    seen = 2 or seen
                }

                2 -> {
                    isTest = input.decodeIntElement(descriptor, 2)
                    seen = 4 or seen
                }

                3 -> {
                    // A repeated element overwrites the local, and the earlier value is handed
                    // over as the previous value.
                    grammar = input.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        StringSerializer,
                        grammar
                    ) as String?
                    seen = 8 or seen
                }

                4 -> {
                    // num is read with decodeStringElement, so a present value is never null even
                    // though the local is nullable.
                    num = input.decodeStringElement(descriptor, 4)
                    seen = 16 or seen
                }

                5 -> {
                    duration = input.decodeIntElement(descriptor, 5)
                    seen = seen or 32
                }

                6 -> {
                    maxScore = input.decodeNullableSerializableElement(
                        descriptor,
                        6,
                        IntSerializer,
                        maxScore
                    ) as Int?
                    seen = 64 or seen
                }

                7 -> {
                    progress = input.decodeIntElement(descriptor, 7)
                    seen = seen or 128
                }

                8 -> {
                    isBlocked = input.decodeBooleanElement(descriptor, 8)
                    seen = seen or 256
                }

                9 -> {
                    coursePreview = input.decodeNullableSerializableElement(
                        descriptor,
                        9,
                        PreviewInfoSerializer,
                        coursePreview
                    ) as TeacherCoursePreviewInfo?
                    seen = 512 or seen
                }

                10 -> {
                    free = input.decodeBooleanElement(descriptor, 10)
                    seen = seen or 1024
                }

                11 -> {
                    completedRank = input.decodeNullableSerializableElement(
                        descriptor,
                        11,
                        FloatSerializer,
                        completedRank
                    ) as Float?
                    seen = 2048 or seen
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }
        // endStructure has to run after the loop and before the object is built, closing the
        // structure opened above.
        input.endStructure(descriptor)
        // The bitmask goes first, ahead of the twelve values in index order.
        return Lesson(
            seen,
            lessonId,
            lessonName,
            isTest,
            grammar,
            num,
            duration,
            maxScore,
            progress,
            isBlocked,
            coursePreview,
            free,
            completedRank
        )
    }

    /**
     * One entry per element, in index order. The nullable-wrapped entries sit at 3, 6, 9 and 11, the
     * indices the decoder reads into nullable locals.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // A format can use this array to look up an element's serializer by index, so reordering
        // it without the same change in the descriptor pairs names with the wrong types.
        return arrayOf<KSerializer<*>>(
            IntSerializer,
            StringSerializer,
            IntSerializer,
            StringSerializer.nullable,
            StringSerializer,
            IntSerializer,
            IntSerializer.nullable,
            IntSerializer,
            BooleanSerializer,
            PreviewInfoSerializer.nullable,
            BooleanSerializer,
            FloatSerializer.nullable
        )
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // The cast throws ClassCastException for anything that is not a Lesson, since the object
        // is typed over Any.
        val lesson = value as Lesson
        // Each property is read once here and then compared with its default before being written.
        val visible = lesson.visible
        val duration = lesson.duration
        val maxScore = lesson.maxScore
        val position = lesson.position
        val description = lesson.description
        val lessonKind = lesson.lessonKind
        val descriptor = descriptor
        // Every write goes through this composite encoder, which endStructure closes after index
        // 11.
        val beginStructure = encoder.beginStructure(descriptor)
        // An element equal to its default is skipped unless shouldEncodeElementDefault(descriptor, 0) is true. The defaults
        // are 0 for ints, "" for strings, null for nullable values, false for index 10 and true
        // for index 8.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || lesson.lessonId != 0) {
            beginStructure.encodeIntElement(descriptor, 0,
                lesson.lessonId)
        }
        // An empty name is skipped by the default test, and so is an empty num at index 4.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || lesson.lesson_name != "") {
            beginStructure.encodeStringElement(
                descriptor,
                1,
                lesson.lesson_name
            )
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || lessonKind != 0) {
            beginStructure.encodeIntElement(descriptor, 2,
                lessonKind)
        }
        // description is written as a nullable element at index 3, so only a non-null value is
        // forced out.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || description != null) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                3,
                StringSerializer,
                description
            )
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 4) || lesson.num != "") {
            beginStructure.encodeStringElement(
                descriptor,
                4,
                lesson.num
            )
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 5) || position != 0) {
            beginStructure.encodeIntElement(descriptor, 5,
                position)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 6) || maxScore != null) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                6,
                IntSerializer,
                maxScore
            )
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 7) || duration != 0) {
            beginStructure.encodeIntElement(descriptor, 7,
                duration)
        }
        // The test is inverted, so index 8 is left out when visible is true.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 8) || !visible) {
            beginStructure.encodeBooleanElement(
                descriptor,
                8,
                visible
            )
        }
        // The preview is written with the same PreviewInfoSerializer that the decoder uses for
        // index 9.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 9) || lesson.preview != null) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                9,
                PreviewInfoSerializer,
                lesson.preview
            )
        }
        // A completed flag of false matches the default and is skipped.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 10) || lesson.completed) {
            beginStructure.encodeBooleanElement(
                descriptor,
                10,
                lesson.completed
            )
        }
        // The nullable progress value goes out through FloatSerializer at index 11, the slot whose
        // decoder fills completedRank.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 11) || lesson.progress != null) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                11,
                FloatSerializer,
                lesson.progress
            )
        }
        beginStructure.endStructure(descriptor)
    }
}
