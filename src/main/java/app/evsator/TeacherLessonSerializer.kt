/*
 * Converts TeacherLesson to and from an 11-element structure whose serial names differ from most
 * property names. Each element is written only when it differs from its default (0, "", an empty
 * list or null) or the format asks for defaults. The knowledges element comes from
 * value.linkKnowledge() rather than from a property. Decoding gathers values and a bit mask, then
 * passes them all to TeacherLesson's seen constructor. The two list elements use
 * TeacherLesson.serializers entries 7 and 10, cast to their concrete list types.
 */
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
     * Index to property mapping, as serialize reads it: id lessonNumber, published unitNumber, num
     * sortOrder, description description, duration level, grammar grammar, lesson_name lessonName,
     * words words, teacher audioUrl, current_knowledge_id passingScore, knowledges
     * linkKnowledge(). All elements are optional.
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
        val lessonNumber = value.lessonNumber
        val unitNumber = value.unitNumber
        val sortOrder = value.sortOrder
        val description = value.description
        val level = value.level
        val grammar = value.grammar
        val lessonName = value.lessonName
        val words = value.words
        val audioUrl = value.audioUrl
        val passingScore = value.passingScore
        val composite = encoder.beginStructure(localDesc)
        if (composite.shouldEncodeElementDefault(localDesc, 0) || lessonNumber != 0) {
            composite.encodeIntElement(localDesc, 0, lessonNumber)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 1) || unitNumber != 0) {
            composite.encodeIntElement(localDesc, 1, unitNumber)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 2) || sortOrder != 0) {
            composite.encodeIntElement(localDesc, 2, sortOrder)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 3) || description != "") {
            composite.encodeStringElement(localDesc, 3, description)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 4) || level != 0) {
            composite.encodeIntElement(localDesc, 4, level)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 5) || grammar != "") {
            composite.encodeStringElement(localDesc, 5, grammar)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 6) || lessonName != "") {
            composite.encodeStringElement(localDesc, 6, lessonName)
        }
        // The comparison uses emptyList<String>(), but list equality depends only on elements, so
        // any empty words list counts as the default.
        if (composite.shouldEncodeElementDefault(localDesc, 7) || words != emptyList<String>()) {
            // The unchecked cast is allowed by the file-level UNCHECKED_CAST suppression.
            composite.encodeSerializableElement(localDesc, 7, TeacherLesson.serializers[7].value as KSerializer<List<TeacherLesson.Word>>, words)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 8) || audioUrl != null) {
            composite.encodeNullableSerializableElement(localDesc, 8, String.serializer(), audioUrl)
        }
        if (composite.shouldEncodeElementDefault(localDesc, 9) || passingScore != 0) {
            composite.encodeIntElement(localDesc, 9, passingScore)
        }
        // linkKnowledge() is called once for the default check and again for the value that is
        // written.
        if (composite.shouldEncodeElementDefault(localDesc, 10) || value.linkKnowledge() != emptyList<TeacherKnowledge>()) {
            composite.encodeSerializableElement(localDesc, 10, TeacherLesson.serializers[10].value as KSerializer<List<TeacherKnowledge>>, value.linkKnowledge())
        }
        composite.endStructure(localDesc)
    }

    override fun deserialize(decoder: Decoder): TeacherLesson {
        val localDesc = TeacherLessonSerializer.descriptor
        var index: Int
        var seen = 0
        // Ints start at 0, and strings and lists start at null. These starting values reach the
        // constructor unchanged for any element absent from the input.
        var lessonNumber = 0
        var unitNumber = 0
        var sortOrder = 0
        var description: String? = null
        var level = 0
        var grammar: String? = null
        var lessonName: String? = null
        var words: List<TeacherLesson.Word>? = null
        var audioUrl: String? = null
        var passingScore = 0
        var knowledges: List<TeacherKnowledge>? = null
        val input = decoder.beginStructure(localDesc)
        var decoding = true
        while (decoding) {
            index = input.decodeElementIndex(localDesc)
            when (index) {
                -1 -> decoding = false
                0 -> {
                    lessonNumber = input.decodeIntElement(localDesc, 0)
                    // Each element sets the bit 1 shl index, so index 7 sets 0x80 and index 10
                    // sets 0x400.
                    seen = seen or 0x1
                }
                1 -> {
                    unitNumber = input.decodeIntElement(localDesc, 1)
                    seen = seen or 0x2
                }
                2 -> {
                    sortOrder = input.decodeIntElement(localDesc, 2)
                    seen = seen or 0x4
                }
                3 -> {
                    description = input.decodeStringElement(localDesc, 3)
                    seen = seen or 0x8
                }
                4 -> {
                    level = input.decodeIntElement(localDesc, 4)
                    seen = seen or 0x10
                }
                5 -> {
                    grammar = input.decodeStringElement(localDesc, 5)
                    seen = seen or 0x20
                }
                6 -> {
                    lessonName = input.decodeStringElement(localDesc, 6)
                    seen = seen or 0x40
                }
                7 -> {
                    words = input.decodeSerializableElement(localDesc, 7, TeacherLesson.serializers[7].value as KSerializer<List<TeacherLesson.Word>>, words)
                    seen = seen or 0x80
                }
                8 -> {
                    // audioUrl is the only element decoded as nullable, matching its nullable
                    // entry in childSerializers.
                    audioUrl = input.decodeNullableSerializableElement(localDesc, 8, String.serializer(), audioUrl)
                    seen = seen or 0x100
                }
                9 -> {
                    passingScore = input.decodeIntElement(localDesc, 9)
                    seen = seen or 0x200
                }
                10 -> {
                    knowledges = input.decodeSerializableElement(localDesc, 10, TeacherLesson.serializers[10].value as KSerializer<List<TeacherKnowledge>>, knowledges)
                    seen = seen or 0x400
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(localDesc)

        // Arguments follow descriptor index order, from lessonNumber at 0 to knowledges at 10.
        return TeacherLesson(seen, lessonNumber, unitNumber, sortOrder, description, level, grammar, lessonName, words, audioUrl, passingScore, knowledges)
    }

    /**
     * Slot order must match the descriptor indexes. Only slot 8 (audioUrl) is nullable, and slots
     * 7 and 10 reuse the same lazy list serializers as serialize and deserialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Int.serializer(), Int.serializer(), Int.serializer(), String.serializer(), Int.serializer(),
            String.serializer(), String.serializer(), TeacherLesson.serializers[7].value as KSerializer<*>,
            String.serializer().nullable, Int.serializer(), TeacherLesson.serializers[10].value as KSerializer<*>
        )
    }
}
