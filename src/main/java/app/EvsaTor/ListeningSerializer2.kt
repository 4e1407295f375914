/*
 * Converts LessonGroupData to and from a structure with four required keys, taking each element's
 * serializer from LessonGroupData.serializers at that element's index. deserialize collects four
 * lists, records which keys appeared in a bit mask, and passes the mask with the lists to the
 * LessonGroupData constructor. serialize writes all four elements on every call, with no default
 * check. Both directions and childSerializers pair descriptor element i with serializers entry i,
 * so the addElement order and that array's order must match.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ListeningSerializer2 : GeneratedSerializer<LessonGroupData> {
    /**
     * Every element is declared non-optional, unlike the Answer and Tests descriptors, whose
     * elements are all optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BigText.Tests.Listening",
            this,
            4).apply {
            addElement("voice_phrases", isOptional = false)
            addElement("right", isOptional = false)
            addElement("wrong", isOptional = false)
            addElement("answers", isOptional = false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = LessonGroupData.serializers
        return arrayOf(
            serializers[0].value,
            serializers[1].value,
            serializers[2].value,
            serializers[3].value
        )
    }

    override fun deserialize(decoder: Decoder): LessonGroupData {
        val composite = decoder.beginStructure(descriptor)
        val serializers = LessonGroupData.serializers
        var index: Int
        // Each list starts null and stays null if its key is absent. decodeSerializableElement
        // returns the untyped value of the serializers entry, hence the casts to List<*>?.
        var knowledges: List<*>? = null
        var tests: List<*>? = null
        var lessons: List<*>? = null
        var tasks: List<*>? = null
        // Bit mask of the elements that were present in the input
        var seen = 0
        var reading = true
        while (reading) {
            // The loop ends at -1, and any index above 3 throws UnknownFieldException. A repeated
            // key overwrites the earlier list, which is passed in as the previous value, and its
            // mask bit stays set.
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    knowledges =
                        composite.decodeSerializableElement(descriptor,
                                0,
                                serializers[0].value,
                                knowledges) as List<*>?
                    seen = seen or 0x1
                }
                1 -> {
                    tests =
                        composite.decodeSerializableElement(descriptor, 1, serializers[1].value, tests) as List<*>?
                    seen = seen or 0x2
                }
                2 -> {
                    lessons =
                        composite.decodeSerializableElement(descriptor, 2, serializers[2].value, lessons) as List<*>?
                    seen = seen or 0x4
                }
                3 -> {
                    tasks =
                        composite.decodeSerializableElement(descriptor, 3, serializers[3].value, tasks) as List<*>?
                    seen = seen or 0x8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Example: input with only "voice_phrases" and "answers" gives seen 0x1 or 0x8 = 0x9, with
        // tests and lessons left null.
        return LessonGroupData(seen, knowledges, tests, lessons, tasks)
    }

    override fun serialize(encoder: Encoder, value: LessonGroupData) {
        val knowledges = value.knowledges
        val tests = value.tests
        val lessons = value.lessons
        val tasks = value.tasks
        val composite =
            encoder.beginStructure(descriptor)
        val serializers = LessonGroupData.serializers
        // All four elements are written unconditionally in index order. Each entry is cast to
        // KSerializer<Any> so the untyped list can be passed.
        composite.encodeSerializableElement(descriptor,
            0,
            serializers[0].value as KSerializer<Any>,
            knowledges)
        composite.encodeSerializableElement(descriptor,
            1,
            serializers[1].value as KSerializer<Any>,
            tests)
        composite.encodeSerializableElement(descriptor,
            2,
            serializers[2].value as KSerializer<Any>,
            lessons)
        composite.encodeSerializableElement(descriptor,
            3,
            serializers[3].value as KSerializer<Any>,
            tasks)
        composite.endStructure(descriptor)
    }
}
