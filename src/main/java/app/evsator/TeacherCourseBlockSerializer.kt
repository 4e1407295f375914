/*
 * Converts CourseBlock to and from a ten-element structure with kotlinx.serialization. deserialize
 * reads elements in whatever order the decoder gives them into locals and records in a bitmask
 * which ones arrived. It then builds a new CourseBlock and uses a default for each element that
 * was missing. serialize writes each element only when its value differs from that same default,
 * or when the format asks for defaults. descriptor, built in init, and childSerializers must list
 * the elements in the same index order that both methods use.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import app.EvsaTor.TeacherCoursePreviewInfo
import app.EvsaTor.TeacherCourseBlock.Lesson
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object TeacherCourseBlockSerializer: GeneratedSerializer<CourseBlock> {
    override fun deserialize(decoder: Decoder): CourseBlock {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Only entry 6 of this table is used here, for the lessons list. childSerializers and
        // serialize use the same entry, so all three agree on one list serializer.
        val serializers = CourseBlock.serializers
        // bit n is set once element n has been read
        var mask: Int = 0
        // The loop ends only when decodeElementIndex returns -1. Any index outside 0..9 throws UnknownFieldException.
        var reading: Int = 1
        // Each local starts at the same default that the build step applies, so its start value is
        // never used: a local is read only when its mask bit is set.
        var indexValue: Int = 0
        var sortOrderValue: Int = 0
        var titleValue: String = ""
        var totalLessonsValue: Int = 0
        var completedLessonsValue: Int = 0
        var subtitleValue: String? = null
        var lessonsValue: List<Lesson>? = null
        var rankValue: Int = 0
        var imageUrlValue: String = ""
        var previewInfoValue: TeacherCoursePreviewInfo? = null

        while (reading != 0) {
            // Indices follow the order in init, so a "hours" key in the input arrives as 3 and
            // fills totalLessonsValue, and a "bg_img_url" key arrives as 8 and fills
            // imageUrlValue.
            val elementIndex: Int = compositeDecoder.decodeElementIndex(descriptor)
            when (elementIndex) {
                -1 -> reading = 0
                0 -> {
                    indexValue = compositeDecoder.decodeIntElement(descriptor, 0)
                    mask = mask or 1
                }
                1 -> {
                    sortOrderValue = compositeDecoder.decodeIntElement(descriptor, 1)
                    mask = mask or 2
                }
                2 -> {
                    titleValue = compositeDecoder.decodeStringElement(descriptor, 2)
                    mask = mask or 4
                }
                3 -> {
                    totalLessonsValue = compositeDecoder.decodeIntElement(descriptor, 3)
                    mask = mask or 8
                }
                4 -> {
                    completedLessonsValue = compositeDecoder.decodeIntElement(descriptor, 4)
                    mask = mask or 16
                }
                5 -> {
                    // If the same key appears twice, it is read again and the later value replaces
                    // the earlier one. The mask bit is simply set again.
                    subtitleValue = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, StringSerializer, subtitleValue) as String?
                    mask = mask or 32
                }
                6 -> {
                    // The entry is cast to KSerializer<Any?> to fit the generic decode call, and
                    // the result is cast back to List<Lesson>?.
                    lessonsValue = compositeDecoder.decodeSerializableElement(descriptor, 6, serializers[6]!!.value as KSerializer<Any?>, lessonsValue) as List<Lesson>?
                    mask = mask or 64
                }
                7 -> {
                    rankValue = compositeDecoder.decodeIntElement(descriptor, 7)
                    mask = mask or 128
                }
                8 -> {
                    imageUrlValue = compositeDecoder.decodeStringElement(descriptor, 8)
                    mask = mask or 256
                }
                9 -> {
                    // previewInfoValue is passed as the previous value, so a repeated key decodes
                    // again with the earlier result supplied.
                    previewInfoValue = compositeDecoder.decodeNullableSerializableElement(descriptor, 9, PreviewInfoSerializer, previewInfoValue) as TeacherCoursePreviewInfo?
                    mask = mask or 512
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }

        // Closes the structure opened by beginStructure before the result is built.
        compositeDecoder.endStructure(descriptor)
        // An element that never arrived gets its default: 0, "", null, or emptyList<Any?>() for lessons.
        // For example, input holding only "title" gives mask 4, so only title comes from the
        // input.
        return CourseBlock().apply {
            // Kotlin gives infix and a higher precedence than ==, so this tests (mask and 1) == 0,
            // which is true when element 0 never arrived.
            if (mask and 1 == 0) {
                index = 0
            } else {
                index = indexValue
            }

            if (mask and 2 == 0) {
                sortOrder = 0
            } else {
                sortOrder = sortOrderValue
            }

            if (mask and 4 == 0) {
                title = ""
            } else {
                title = titleValue
            }

            if (mask and 8 == 0) {
                totalLessons = 0
            } else {
                totalLessons = totalLessonsValue
            }

            if (mask and 16 == 0) {
                completedLessons = 0
            } else {
                completedLessons = completedLessonsValue
            }

            if (mask and 32 == 0) {
                subtitle = null
            } else {
                subtitle = subtitleValue
            }

            // The bit-64 test decides between the read list and emptyList(). A missing "lessons"
            // key therefore gives an empty list, not null.
            if (mask and 64 == 0) {
                lessons = emptyList()
            } else {
                lessons = lessonsValue!!
            }

            if (mask and 128 == 0) {
                rank = 0
            } else {
                rank = rankValue
            }

            if (mask and 256 == 0) {
                image = ""
            } else {
                image = imageUrlValue
            }

            if (mask and 512 == 0) {
                coursePreview = null
            } else {
                coursePreview = previewInfoValue
            }
        }
    }

    /**
     * The entries follow descriptor index order, so position i must match the serializer that
     * deserialize and serialize use for element i.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = CourseBlock.serializers
        // The size 10 matches the ten elements added in init. All ten slots are filled before the
        // cast at the return.
        val childSerializers = arrayOfNulls<KSerializer<*>>(10)
        val intSerializer = IntSerializer
        childSerializers[0] = intSerializer
        childSerializers[1] = intSerializer
        val stringSerializer = StringSerializer
        childSerializers[2] = stringSerializer
        childSerializers[3] = intSerializer
        childSerializers[4] = intSerializer
        // Elements 5 and 9 are wrapped by nullable. They are the two read with decodeNullableSerializableElement into
        // nullable values.
        childSerializers[5] = stringSerializer.nullable
        // This is the same CourseBlock.serializers entry 6 that deserialize and serialize use for
        // lessons.
        childSerializers[6] = serializers[6]!!.value as KSerializer<*>
        childSerializers[7] = intSerializer
        childSerializers[8] = stringSerializer
        // PreviewInfoSerializer is made nullable because coursePreview can be null, which matches
        // the null default used when element 9 is missing.
        childSerializers[9] = PreviewInfoSerializer.nullable
        return childSerializers as Array<KSerializer<*>>
    }

    override fun serialize(encoder: Encoder, value: CourseBlock) {
        // Copies most properties into locals first. image and coursePreview are read from value
        // directly further down.
        val rank: Int = value.rank
        val subtitle: String? = value.subtitle
        val completedLessons: Int = value.completedLessons
        val totalLessons: Int = value.totalLessons
        val title: String = value.title
        val sortOrder: Int = value.sortOrder
        val index: Int = value.index
        val classDescriptor: SerialDescriptor = TeacherCourseBlockSerializer.descriptor
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(classDescriptor)
        val serializers = CourseBlock.serializers
        // An element is written only when shouldEncodeElementDefault(descriptor, 0) is true or its value differs from the
        // default that decoding fills in. With shouldEncodeElementDefault false, an index of 0 is left out and decodes
        // back as 0.
        if (compositeEncoder.shouldEncodeElementDefault(classDescriptor, 0) || index != 0) {
            compositeEncoder.encodeIntElement(classDescriptor, 0, index)
        }

        if (compositeEncoder.shouldEncodeElementDefault(classDescriptor, 1) || sortOrder != 0) {
            compositeEncoder.encodeIntElement(classDescriptor, 1, sortOrder)
        }

        if (compositeEncoder.shouldEncodeElementDefault(classDescriptor, 2) || title != "") {
            compositeEncoder.encodeStringElement(classDescriptor, 2, title)
        }

        if (compositeEncoder.shouldEncodeElementDefault(classDescriptor, 3) || totalLessons != 0) {
            compositeEncoder.encodeIntElement(classDescriptor, 3, totalLessons)
        }

        if (compositeEncoder.shouldEncodeElementDefault(classDescriptor, 4) || completedLessons != 0) {
            compositeEncoder.encodeIntElement(classDescriptor, 4, completedLessons)
        }

        if (compositeEncoder.shouldEncodeElementDefault(classDescriptor, 5) || subtitle != null) {
            compositeEncoder.encodeNullableSerializableElement(classDescriptor, 5, StringSerializer, subtitle)
        }

        // markLessonsAvailable() is called twice: once for the comparison and once for the value
        // written. List equality treats any empty list as equal to emptyList(), so an empty
        // lessons list is left out when defaults are not encoded.
        if (compositeEncoder.shouldEncodeElementDefault(classDescriptor, 6) || value.markLessonsAvailable() != emptyList<Any?>()) {
            compositeEncoder.encodeSerializableElement(classDescriptor, 6, serializers[6]!!.value as KSerializer<Any?>, value.markLessonsAvailable())
        }

        if (compositeEncoder.shouldEncodeElementDefault(classDescriptor, 7) || rank != 0) {
            compositeEncoder.encodeIntElement(classDescriptor, 7, rank)
        }

        // image is written under element 8, "bg_img_url", which deserialize reads back into
        // imageUrlValue.
        if (compositeEncoder.shouldEncodeElementDefault(classDescriptor, 8) || value.image != "") {
            compositeEncoder.encodeStringElement(classDescriptor, 8, value.image)
        }

        if (compositeEncoder.shouldEncodeElementDefault(classDescriptor, 9) || value.coursePreview != null) {
            compositeEncoder.encodeNullableSerializableElement(classDescriptor, 9, PreviewInfoSerializer, value.coursePreview)
        }

        // Closes the structure opened by beginStructure. Each element above is written at most once.
        compositeEncoder.endStructure(classDescriptor)
    }

    /**
     * Assigned once in init, so this object shares one descriptor across all calls.
     */
    override val descriptor: SerialDescriptor

    init {
        // The serial name is "app.EvsaTor.TeacherCourseBlock" and the element count is 10. The
        // count must match the addElement calls below and the array size in childSerializers.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherCourseBlock", TeacherCourseBlockSerializer, 10)
        // The second argument marks each element as optional, so a missing key is not reported as
        // an error and deserialize supplies the default. The names map to properties by index: "n"
        // to index, "duration" to sortOrder, "hours" to totalLessons, "minutes" to
        // completedLessons, "grammar" to subtitle, "progress" to rank.
        serialDescriptor.addElement("n", true)
        serialDescriptor.addElement("duration", true)
        serialDescriptor.addElement("title", true)
        serialDescriptor.addElement("hours", true)
        serialDescriptor.addElement("minutes", true)
        serialDescriptor.addElement("grammar", true)
        serialDescriptor.addElement("lessons", true)
        serialDescriptor.addElement("progress", true)
        serialDescriptor.addElement("bg_img_url", true)
        serialDescriptor.addElement("coursePreview", true)
        descriptor = serialDescriptor
    }
}
