/*
 * Hand-written serializer for PlanCourse with nine optional elements, some nullable and two
 * delegating to other serializers. Decoding accepts elements in whatever order the input gives
 * them, records which ones appeared in a bit mask, and passes that mask with the values to the
 * PlanCourse constructor. The lazily resolved entry at index 8 of PlanCourse.serializers handles
 * the lessons list, and ProgressSerializer5 handles element 6. Encoding follows descriptor order
 * and omits elements equal to their defaults unless the encoder asks for defaults.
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
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object PlanCourseSerializer : GeneratedSerializer<PlanCourse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.PlanCourse", this, 9).apply {
            addElement("id", true)
            addElement("name", true)
            addElement("slug", true)
            addElement("description", true)
            addElement("exercises_count", true)
            addElement("difficulty", true)
            addElement("progress", true)
            addElement("for_type", true)
            addElement("lessons", true)
        }

    override fun deserialize(decoder: Decoder): PlanCourse {
        val composite = decoder.beginStructure(descriptor)
        // Only index 8 of this lazy array is used, and it is resolved inside the loop only when a
        // lessons element appears.
        val lazySerializers = PlanCourse.serializers
        var id = 0
        var key: String? = null
        var lowerCaseSlug: String? = null
        var title: String? = null
        // Nullable locals start at null, so an element missing from the input reaches the
        // constructor as null with its mask bit clear.
        var version: Int? = null
        var sequence = 0
        var progress: ScheduleBlock? = null
        var label: String? = null
        var exercises: List<CourseExercise>? = null
        // Bit i is set when element i was present in the input
        var seenMask = 0

        var shouldDecode = true
        while (shouldDecode) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                0 -> {
                    id = composite.decodeIntElement(descriptor, 0)
                    // If the input holds only id and lessons, the mask ends as 0x1 or 0x100 =
                    // 0x101.
                    seenMask = seenMask or 0x1
                }
                1 -> {
                    key = composite.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or 0x2
                }
                2 -> {
                    lowerCaseSlug = composite.decodeStringElement(descriptor, 2)
                    seenMask = seenMask or 0x4
                }
                3 -> {
                    title = composite.decodeNullableSerializableElement(
                        descriptor, 3, String.serializer(), title
                    ) as String?
                    seenMask = seenMask or 0x8
                }

                4 -> {
                    version = composite.decodeNullableSerializableElement(
                        descriptor, 4, Int.serializer(), version
                    ) as Int?
                    seenMask = seenMask or 0x10
                }

                5 -> {
                    sequence = composite.decodeIntElement(descriptor, 5)
                    seenMask = seenMask or 0x20
                }
                6 -> {
                    progress = composite.decodeNullableSerializableElement(
                        descriptor, 6, ProgressSerializer5, progress
                    ) as ScheduleBlock?
                    seenMask = seenMask or 0x40
                }

                7 -> {
                    label = composite.decodeNullableSerializableElement(
                        descriptor, 7, String.serializer(), label
                    ) as String?
                    seenMask = seenMask or 0x80
                }

                8 -> {
                    // Unlike elements 3, 4, 6 and 7, lessons is decoded with a non-nullable
                    // serializer, so this local stays null only when the element is absent.
                    exercises = composite.decodeSerializableElement(
                        descriptor, 8, lazySerializers[8].value, exercises
                    ) as List<CourseExercise>?
                    seenMask = seenMask or 0x100
                }

                -1 -> shouldDecode = false
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Passes the mask first, followed by the nine values in descriptor order. How absent
        // elements get filled in is left to this constructor.
        return PlanCourse(seenMask, id, key, lowerCaseSlug, title, version, sequence, progress, label, exercises)
    }

    /**
     * Follows descriptor order and must use the nullable variant wherever deserialize and
     * serialize use nullable element calls, which is indices 3, 4, 6 and 7.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Int.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer(),
            ProgressSerializer5.nullable,
            String.serializer().nullable,
            PlanCourse.serializers[8].value
        )
    }

    override fun serialize(encoder: Encoder, value: PlanCourse) {
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        val lazySerializers = PlanCourse.serializers
        // Element 0 is read from courseId. Each check writes its element only when the encoder
        // asks for defaults or the value differs from 0, the empty string or null.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.courseId != 0) {
            composite.encodeIntElement(descriptor, 0, value.courseId)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.key != "") {
            composite.encodeStringElement(descriptor, 1, value.key)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.lowerCaseSlug != "") {
            composite.encodeStringElement(descriptor, 2, value.lowerCaseSlug)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.title != null) {
            composite.encodeNullableSerializableElement(
                descriptor, 3,
                String.serializer(), value.title
            )
        }
        if (composite.shouldEncodeElementDefault(descriptor, 4) || value.version != null) {
            composite.encodeNullableSerializableElement(
                descriptor, 4,
                Int.serializer(), value.version
            )
        }
        if (composite.shouldEncodeElementDefault(descriptor, 5) || value.sequence != 0) {
            composite.encodeIntElement(descriptor, 5, value.sequence)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 6) || value.progress != null) {
            composite.encodeNullableSerializableElement(
                descriptor, 6,
                ProgressSerializer5, value.progress
            )
        }
        if (composite.shouldEncodeElementDefault(descriptor, 7) || value.label != null) {
            composite.encodeNullableSerializableElement(
                descriptor, 7,
                String.serializer(), value.label
            )
        }
        // For lessons, the default compared against is what progress?.updateItemFlags() returns,
        // or an empty list when progress is null. An equal list is skipped, so with no progress an
        // empty exercises list is left out.
        if (composite.shouldEncodeElementDefault(descriptor, 8) || value.exercises != (value.progress?.updateItemFlags()
                ?: emptyList<CourseExercise>())
        ) {
            composite.encodeSerializableElement(
                descriptor, 8,
                lazySerializers[8].value, value.exercises
            )
        }
        composite.endStructure(descriptor)
    }
}
