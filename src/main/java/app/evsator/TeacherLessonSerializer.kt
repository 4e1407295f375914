@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import app.EvsaTor.TeacherLesson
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

@OptIn(InternalSerializationApi::class)
@Suppress("DuplicatedCode", "UNCHECKED_CAST")
object TeacherLessonSerializer : GeneratedSerializer<TeacherLesson> {
    /**
     * Eleven optional elements. Element i sets seen bit 1 shl i, so element 10 is 0x400. Element
     * order fixes which property each serial name carries: "id" takes lessonNumber, "published"
     * unitNumber, "num" sortOrder, "duration" level, "teacher" audioUrl, "current_knowledge_id"
     * passingScore, and "knowledges" linkKnowledge.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson", this, 11).apply {
        addElement("id", isOptional = true)
        addElement("published", isOptional = true)
        addElement("num", isOptional = true)
        addElement("description", isOptional = true)
        addElement("duration", isOptional = true)
        addElement("grammar", isOptional = true)
        addElement("lesson_name", isOptional = true)
        addElement("words", isOptional = true)
        addElement("teacher", isOptional = true)
        addElement("current_knowledge_id", isOptional = true)
        addElement("knowledges", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: TeacherLesson) {
        val localDesc = TeacherLessonSerializer.descriptor
        val obj0 = value.lessonNumber
        val obj1 = value.unitNumber
        val obj2 = value.sortOrder
        val obj3 = value.description
        val obj4 = value.level
        val obj5 = value.grammar
        val obj6 = value.lessonName
        val obj7 = value.words
        val obj8 = value.audioUrl
        val obj9 = value.passingScore
        val composite = encoder.beginStructure(localDesc)
        // Each element is written only when it differs from its default (0, "", empty list or
        // null) or the format asks for defaults. Absent elements show up as clear bits in seen
        // when decoding.
        if (composite.shouldEncodeElementDefault(localDesc, 0) || obj0 != 0) {
            composite.encodeIntElement(localDesc, 0, obj0)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 1) || obj1 != 0) {
            composite.encodeIntElement(localDesc, 1, obj1)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 2) || obj2 != 0) {
            composite.encodeIntElement(localDesc, 2, obj2)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 3) || obj3 != "") {
            composite.encodeStringElement(localDesc, 3, obj3)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 4) || obj4 != 0) {
            composite.encodeIntElement(localDesc, 4, obj4)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 5) || obj5 != "") {
            composite.encodeStringElement(localDesc, 5, obj5)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 6) || obj6 != "") {
            composite.encodeStringElement(localDesc, 6, obj6)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 7) || obj7 != emptyList<String>()) {
            // The casts are unchecked, so slot 7 must hold a serializer for List<String> and slot
            // 10 one for List<TeacherKnowledge>. A mismatch fails only when the element is encoded
            // or decoded.
            composite.encodeSerializableElement(localDesc, 7, TeacherLesson.serializers[7].value as KSerializer<List<TeacherLesson.Word>>, obj7)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 8) || obj8 != null) {
            composite.encodeNullableSerializableElement(localDesc, 8, String.serializer(), obj8)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 9) || obj9 != 0) {
            composite.encodeIntElement(localDesc, 9, obj9)
        }
        // linkKnowledge is read directly instead of into a local, but it follows the same default
        // rule.
        if (composite.shouldEncodeElementDefault(localDesc, 10) || value.linkKnowledge() != emptyList<TeacherKnowledge>()) {
            composite.encodeSerializableElement(localDesc, 10, TeacherLesson.serializers[10].value as KSerializer<List<TeacherKnowledge>>, value.linkKnowledge())
        }
        composite.endStructure(localDesc)
    }

    override fun deserialize(decoder: Decoder): TeacherLesson {
        val localDesc = TeacherLessonSerializer.descriptor
        var index: Int
        var seen = 0
        // These are placeholders. An element missing from the input keeps its value here, with its
        // seen bit clear.
        var tmp0 = 0
        var tmp1 = 0
        var tmp2 = 0
        var tmp3: String? = null
        var tmp4 = 0
        var tmp5: String? = null
        var tmp6: String? = null
        var tmp7: List<TeacherLesson.Word>? = null
        var tmp8: String? = null
        var tmp9 = 0
        var tmp10: List<TeacherKnowledge>? = null
        val input = decoder.beginStructure(localDesc)
        var input2 = true
        while (input2) {
            // Elements may come in any order. Any index other than -1 and 0 to 10 throws
            // UnknownFieldException.
            index = input.decodeElementIndex(localDesc)
            when (index) {
                -1 -> input2 = false
                0 -> {
                    tmp0 = input.decodeIntElement(localDesc, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    tmp1 = input.decodeIntElement(localDesc, 1)
                    seen = seen or 0x2
                }
                2 -> {
                    tmp2 = input.decodeIntElement(localDesc, 2)
                    seen = seen or 0x4
                }
                3 -> {
                    tmp3 = input.decodeStringElement(localDesc, 3)
                    seen = seen or 0x8
                }
                4 -> {
                    tmp4 = input.decodeIntElement(localDesc, 4)
                    seen = seen or 0x10
                }
                5 -> {
                    tmp5 = input.decodeStringElement(localDesc, 5)
                    seen = seen or 0x20
                }
                6 -> {
                    tmp6 = input.decodeStringElement(localDesc, 6)
                    seen = seen or 0x40
                }
                7 -> {
                    tmp7 = input.decodeSerializableElement(localDesc, 7, TeacherLesson.serializers[7].value as KSerializer<List<TeacherLesson.Word>>, tmp7)
                    seen = seen or 0x80
                }
                8 -> {
                    tmp8 = input.decodeNullableSerializableElement(localDesc, 8, String.serializer(), tmp8)
                    seen = seen or 0x100
                }
                9 -> {
                    tmp9 = input.decodeIntElement(localDesc, 9)
                    seen = seen or 0x200
                }
                10 -> {
                    tmp10 = input.decodeSerializableElement(localDesc, 10, TeacherLesson.serializers[10].value as KSerializer<List<TeacherKnowledge>>, tmp10)
                    seen = seen or 0x400
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(localDesc)

        // Arguments follow element order after seen. With all eleven elements present, seen is
        // 0x7FF.
        return TeacherLesson(seen, tmp0, tmp1, tmp2, tmp3, tmp4, tmp5, tmp6, tmp7, tmp8, tmp9, tmp10)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Order must match descriptor elements 0 to 10. Only element 8 is nullable, matching the
        // nullable encode of audioUrl.
        return arrayOf(
            Int.serializer(), Int.serializer(), Int.serializer(), String.serializer(), Int.serializer(),
            String.serializer(), String.serializer(), TeacherLesson.serializers[7].value as KSerializer<*>,
            String.serializer().nullable, Int.serializer(), TeacherLesson.serializers[10].value as KSerializer<*>
        )
    }
}
