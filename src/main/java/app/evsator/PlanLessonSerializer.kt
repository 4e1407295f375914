/*
 * Converts a CourseExercise lesson to and from any kotlinx.serialization format by hand, one
 * element at a time. On decode, it walks the element indices the decoder reports, stores each
 * value in a local, records its presence as a bit, and passes the mask and values to the
 * CourseExercise constructor. On encode, it opens a structure and lets CourseExercise.writeSelf
 * choose which elements to write. The descriptor, childSerializers, deserialize and writeSelf must
 * agree on element order, so adding or moving an element means changing all of them together.
 */
@file:OptIn(InternalSerializationApi::class)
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

/**
 * Covers fifteen optional elements. Indices 0 to 14 are shared by deserialize, childSerializers
 * and writeSelf.
 */
object PlanLessonSerializer : GeneratedSerializer<CourseExercise> {
    /**
     * Input names mix snake_case and camelCase and must match the incoming keys exactly.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.PlanCourse.Lesson", this, 15).apply {
        // The true argument marks every element optional in the descriptor, which matches
        // deserialize: it accepts any subset of keys and never checks the mask for missing ones.
        addElement("id", true)
        addElement("title", true)
        addElement("slug", true)
        addElement("difficulty", true)
        addElement("is_available_with_mentor", true)
        addElement("is_current", true)
        addElement("can_register", true)
        addElement("can_register_error", true)
        addElement("is_done", true)
        addElement("progress_percent", true)
        addElement("lesson_num", true)
        // From here on the names are camelCase, unlike the snake_case ones above, so a key sent in
        // the other style is not matched to these elements.
        addElement("introLessonCompleted", true)
        addElement("lessonWithMentor", true)
        addElement("introLessonId", true)
        addElement("introLessonNum", true)
    }

    /**
     * Elements may arrive in any order, because the decoder reports each index as it is read. For
     * example, input holding only title and lesson_num sets bits 0x2 and 0x400, giving a mask of
     * 0x402, and every other argument keeps its starting value.
     */
    override fun deserialize(decoder: Decoder): CourseExercise {
        val composite = decoder.beginStructure(descriptor)
        // Locals start at 0, false or null. Those values reach the constructor for any element
        // absent from the input.
        var id = 0
        // title and slug are decoded as non-null strings below, so these locals can only stay null
        // when the key is absent.
        var title: String? = null
        var slug: String? = null
        var difficulty: Int? = null
        var isAvailableWithMentor = false
        var isCurrent = false
        var canRegister = false
        var canRegisterError: String? = null
        var isDone = false
        var progressPercent = 0
        var lessonNum = 0
        var introLessonCompleted = false
        var lessonWithMentor: LessonBookingRecord? = null
        var introLessonId: Int? = null
        var introLessonNum: Int? = null
        // Bit i is set when element i was present in the input
        var seenMask = 0

        var shouldDecode = true

        // If a key repeats, its branch runs again and the later value overwrites the earlier one.
        // The bit is simply set again.
        while (shouldDecode) {
            // Index -1 stops the loop. An index outside 0..14 throws UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                0 -> {
                    id = composite.decodeIntElement(descriptor, 0)
                    // With all fifteen elements present, the mask reaches 0x7FFF.
                    seenMask = seenMask or 0x1
                }
                1 -> {
                    title = composite.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or 0x2
                }
                2 -> {
                    slug = composite.decodeStringElement(descriptor, 2)
                    seenMask = seenMask or 0x4
                }
                3 -> {
                    // Decoding difficulty as nullable lets an explicit null in the input store
                    // null here while still setting bit 0x8. A present null and an absent key
                    // therefore yield the same value but different masks. The current local is
                    // passed as the previous value.
                    difficulty = composite.decodeNullableSerializableElement(
                        descriptor, 3, Int.serializer(), difficulty
                    ) as Int?
                    seenMask = seenMask or 0x8
                }

                4 -> {
                    // The Boolean elements are read as non-null, so their locals only stay false
                    // when the key is absent or the input itself says false.
                    isAvailableWithMentor = composite.decodeBooleanElement(descriptor, 4)
                    seenMask = seenMask or 0x10
                }
                5 -> {
                    isCurrent = composite.decodeBooleanElement(descriptor, 5)
                    seenMask = seenMask or 0x20
                }
                6 -> {
                    canRegister = composite.decodeBooleanElement(descriptor, 6)
                    seenMask = seenMask or 0x40
                }
                7 -> {
                    canRegisterError = composite.decodeNullableSerializableElement(
                        descriptor, 7, String.serializer(), canRegisterError
                    ) as String?
                    seenMask = seenMask or 0x80
                }

                8 -> {
                    isDone = composite.decodeBooleanElement(descriptor, 8)
                    seenMask = seenMask or 0x100
                }
                9 -> {
                    progressPercent = composite.decodeIntElement(descriptor, 9)
                    seenMask = seenMask or 0x200
                }
                10 -> {
                    lessonNum = composite.decodeIntElement(descriptor, 10)
                    seenMask = seenMask or 0x400
                }
                11 -> {
                    introLessonCompleted = composite.decodeBooleanElement(descriptor, 11)
                    seenMask = seenMask or 0x800
                }
                12 -> {
                    // Element 12 is read with LessonWithMentorSerializer into a
                    // LessonBookingRecord.
                    lessonWithMentor = composite.decodeNullableSerializableElement(
                        descriptor, 12, LessonWithMentorSerializer, lessonWithMentor
                    ) as LessonBookingRecord?
                    seenMask = seenMask or 0x1000
                }

                13 -> {
                    introLessonId = composite.decodeNullableSerializableElement(
                        descriptor, 13, Int.serializer(), introLessonId
                    ) as Int?
                    seenMask = seenMask or 0x2000
                }

                // Elements 13 and 14 follow the same pattern as 3: an explicit null is kept, and
                // the presence bit is still set.
                14 -> {
                    introLessonNum = composite.decodeNullableSerializableElement(
                        descriptor, 14, Int.serializer(), introLessonNum
                    ) as Int?
                    seenMask = seenMask or 0x4000
                }

                -1 -> shouldDecode = false
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure runs only after decodeElementIndex has returned -1, so the decoder sees the
        // whole object consumed before the constructor is called.
        composite.endStructure(descriptor)
        // The mask goes first, then the fifteen values in element order.
        return CourseExercise(
            seenMask, id, title, slug, difficulty, isAvailableWithMentor, isCurrent,
            canRegister, canRegisterError, isDone, progressPercent,
            lessonNum, introLessonCompleted, lessonWithMentor, introLessonId, introLessonNum
        )
    }

    /**
     * The descriptor was built with this serializer as its generator, and it draws its element
     * descriptors from this array, so entry i must describe element i.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Nullable entries sit at indices 3, 7, 12, 13 and 14, matching the nullable decode calls.
        return arrayOf(
            Int.serializer(),
            String.serializer(),
            String.serializer(),
            Int.serializer().nullable,
            Boolean.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            String.serializer().nullable,
            Boolean.serializer(),
            Int.serializer(),
            Int.serializer(),
            Boolean.serializer(),
            LessonWithMentorSerializer.nullable,
            Int.serializer().nullable,
            Int.serializer().nullable
        )
    }

    override fun serialize(encoder: Encoder, value: CourseExercise) {
        // run makes the opened CompositeEncoder the receiver, so the this passed to writeSelf is
        // that encoder and not the serializer object.
        encoder.beginStructure(descriptor).run {
            // writeSelf decides which elements are written, and endStructure must follow it to
            // close the object.
            CourseExercise.writeSelf(value, this, descriptor)
            endStructure(descriptor)
        }

    }

}
