/*
 * Converts TeacherCoursePreviewInfo to and from twelve named elements with kotlinx.serialization,
 * and LessonSerializer2 calls it for a lesson's coursePreview at element 9. The descriptor fixes
 * each element's name and index. deserialize reads elements in whatever order the decoder gives
 * them into locals, builds a bit mask of the elements it read, and passes the mask with the values
 * to the constructor. childSerializers reports one serializer per index, and serialize writes an
 * element only when it differs from its default or the format asks for defaults. The descriptor
 * and all three methods must agree index by index.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import app.EvsaTor.TeacherCoursePreviewInfo
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Reads and writes TeacherCoursePreviewInfo as twelve named elements. A name's position below is
 * the element index used by all three methods.
 */
object PreviewInfoSerializer : GeneratedSerializer<Any> {
    /**
     * 12 must stay equal to the number of addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.EvsaTor.TeacherCoursePreviewInfo",
        this,
        12
    ).apply {
        // The second argument true marks every element optional, so input that lacks a name still
        // decodes and its local keeps its starting value.
        addElement("key", true)
        addElement("name_ru", true)
        addElement("level", true)
        // For several indices, the property the encoder writes has a different name from the
        // element: 3 comes from lessonCount, 4 from passed, 5 from total, 6 from bonus, 8 from
        // percent and 9 from featured.
        addElement("lessons", true)
        addElement("exams", true)
        addElement("tests", true)
        addElement("hours", true)
        addElement("img", true)
        addElement("progress", true)
        // This is the only boolean element, so it is the only one read with decodeBooleanElement
        // and written with encodeBooleanElement.
        addElement("is_cert_added", true)
        addElement("short_desc", true)
        addElement("full_desc", true)
    }

    /**
     * No element here is read through decodeNullableSerializableElement. Strings come from decodeStringElement and stay null when absent; ints
     * come from decodeIntElement and stay 0 when absent.
     */
    override fun deserialize(decoder: Decoder): Any {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        // The mask becomes the constructor's first argument. If all twelve elements are read, it
        // is 4095, which is bits 0 through 11.
        var bitMask = 0
        var level = 0
        var lessons = 0
        var exams = 0
        var tests = 0
        var hours = 0
        var progress = 0
        var isCertAdded = false
        var courseKey: String? = null
        var nameRu: String? = null
        var image: String? = null
        var shortDescription: String? = null
        var fullDescription: String? = null
        // -1 ends the loop, and an index above 11 throws.
        while (true) {
            // If a name repeats in the input, its later value overwrites the earlier one. Its mask
            // bit was already set, so the mask does not change.
            val elementIndex = input.decodeElementIndex(descriptor)
            when (elementIndex) {
                -1 -> break
                0 -> {
                    courseKey = input.decodeStringElement(descriptor, 0)
                    // Each element read sets bit 1 shl index. For example, key, level and img
                    // alone give 1 or 4 or 128 = 133.
                    bitMask = 1 or bitMask
                }

                1 -> {
                    nameRu = input.decodeStringElement(descriptor, 1)
                    bitMask = bitMask or 2
                }

                2 -> {
                    level = input.decodeIntElement(descriptor, 2)
                    bitMask = bitMask or 4
                }

                3 -> {
                    lessons = input.decodeIntElement(descriptor, 3)
                    bitMask = bitMask or 8
                }

                4 -> {
                    exams = input.decodeIntElement(descriptor, 4)
                    bitMask = bitMask or 16
                }

                5 -> {
                    tests = input.decodeIntElement(descriptor, 5)
                    bitMask = bitMask or 32
                }

                6 -> {
                    hours = input.decodeIntElement(descriptor, 6)
                    bitMask = bitMask or 64
                }

                7 -> {
                    image = input.decodeStringElement(descriptor, 7)
                    bitMask = bitMask or 128
                }

                8 -> {
                    progress = input.decodeIntElement(descriptor, 8)
                    bitMask = bitMask or 256
                }

                9 -> {
                    isCertAdded = input.decodeBooleanElement(descriptor, 9)
                    bitMask = bitMask or 512
                }

                10 -> {
                    shortDescription = input.decodeStringElement(descriptor, 10)
                    bitMask = bitMask or 1024
                }

                11 -> {
                    fullDescription = input.decodeStringElement(descriptor, 11)
                    bitMask = bitMask or 2048
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }
        // Reached only when -1 was seen.
        input.endStructure(descriptor)
        // The mask comes first, followed by the values in element index order from 0 to 11.
        return TeacherCoursePreviewInfo(
            bitMask,
            courseKey,
            nameRu,
            level,
            lessons,
            exams,
            tests,
            hours,
            image,
            progress,
            isCertAdded,
            shortDescription,
            fullDescription
        )
    }

    /**
     * Entries follow index order: strings at 0, 1, 7, 10 and 11, ints at 2–6 and 8, and a boolean
     * at 9. Change them together with the decoder branches.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(
            StringSerializer,
            StringSerializer,
            IntSerializer,
            IntSerializer,
            IntSerializer,
            IntSerializer,
            IntSerializer,
            StringSerializer,
            IntSerializer,
            BooleanSerializer,
            StringSerializer,
            StringSerializer
        )
    }

    /**
     * The cast throws ClassCastException if the value is not a TeacherCoursePreviewInfo.
     */
    override fun serialize(encoder: Encoder, value: Any) {
        val coursePreviewInfo = value as TeacherCoursePreviewInfo
        // Each property is read once into a local before the structure opens. Index 0, 10 and 11
        // instead read from the object at the point where they are checked.
        val percent = coursePreviewInfo.percent
        val img = coursePreviewInfo.img
        val bonus = coursePreviewInfo.bonus
        val total = coursePreviewInfo.total
        val passed = coursePreviewInfo.passed
        val lessonCount = coursePreviewInfo.lessonCount
        val level = coursePreviewInfo.level
        val nameRu = coursePreviewInfo.name_ru
        val descriptor = descriptor
        // Every element write goes through this composite encoder, which endStructure closes at
        // the end.
        val beginStructure = encoder.beginStructure(descriptor)
        // An element equal to its default is left out unless shouldEncodeElementDefault(descriptor, 0) is true. The defaults
        // are "" for strings, 0 for ints and false for index 9.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || coursePreviewInfo.courseKey != "") {
            beginStructure.encodeStringElement(
                descriptor,
                0,
                coursePreviewInfo.courseKey
            )
        }
        // An empty name is not written. When the data is read back, the missing name_ru leaves
        // nameRu null, not "".
        if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || nameRu != "") {
            beginStructure.encodeStringElement(
                descriptor,
                1,
                nameRu
            )
        }
        // Level is the only int that treats 1 as its default, so a level of 1 is not written.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || level != 1) {
            // Example: a level of 0 is written because 0 != 1. A level of 1 is skipped, and on
            // reading, the local level then stays at its starting value of 0.
            beginStructure.encodeIntElement(descriptor, 2,
                level)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || lessonCount != 0) {
            beginStructure.encodeIntElement(descriptor, 3,
                lessonCount)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 4) || passed != 0) {
            beginStructure.encodeIntElement(descriptor, 4,
                passed)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 5) || total != 0) {
            beginStructure.encodeIntElement(descriptor, 5,
                total)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 6) || bonus != 0) {
            beginStructure.encodeIntElement(descriptor, 6,
                bonus)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 7) || img != "") {
            beginStructure.encodeStringElement(
                descriptor,
                7,
                img
            )
        }
        // A percent of 0 is skipped. On reading, the local progress starts at 0, so the value
        // comes back unchanged.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 8) || percent != 0) {
            beginStructure.encodeIntElement(descriptor, 8,
                percent)
        }
        // A false featured is skipped. On reading, isCertAdded starts false, so a missing element
        // decodes to the same value.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 9) || coursePreviewInfo.featured) {
            beginStructure.encodeBooleanElement(
                descriptor,
                9,
                coursePreviewInfo.featured
            )
        }
        // getShortDescription() is called twice, once for the comparison and once for the write.
        // Both calls need to return the same string.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 10) || coursePreviewInfo.getShortDescription() != "") {
            beginStructure.encodeStringElement(
                descriptor,
                10,
                coursePreviewInfo.getShortDescription()
            )
        }
        // getDescription() feeds element 11, full_desc. As at index 10, it is called once to
        // compare and once to write.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 11) || coursePreviewInfo.getDescription() != "") {
            beginStructure.encodeStringElement(
                descriptor,
                11,
                coursePreviewInfo.getDescription()
            )
        }
        // Closes the structure after all twelve checks.
        beginStructure.endStructure(descriptor)
    }
}
