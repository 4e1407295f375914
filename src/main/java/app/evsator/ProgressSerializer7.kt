/*
 * Converts ReportData to and from any kotlinx.serialization format, mapping its eight properties
 * onto serial elements named id, done, answersCount and so on. The descriptor fixes the element
 * order, childSerializers supplies one serializer per index, and serialize and deserialize both
 * address elements by those same indices 0 to 7. deserialize gathers values into locals, records
 * in a bitmask which indices arrived, then fills a fresh ReportData and gives absent properties
 * defaults. serialize omits a property equal to that same default unless the format asks for
 * defaults, so an omitted element decodes back to its value.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * A single stateless instance: descriptor is built once when the object initializes and is shared
 * by every call.
 */
object ProgressSerializer7 : GeneratedSerializer<ReportData> {
    /**
     * Entry i serves element i, so reordering this array breaks both directions; only the nullable
     * properties are wrapped in nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Element 7's serializer is not a fixed object but is read from ReportData.serializers
        // through .value; the other entries are built-in serializers or QuestionSerializer.
        val t = ReportData.serializers
        return arrayOf(
            LongSerializer, // startTime
            BooleanSerializer, // passed
            IntSerializer, // duration
            IntSerializer.nullable, // level
            QuestionSerializer.nullable, // detail
            StringSerializer.nullable, // title
            StringSerializer.nullable, // comment
            t[7].value.nullable, // items
        )
    }

    /**
     * decodeElementIndex drives the loop: each index it returns selects one branch, which reads
     * that element into a local and sets bit i of seenFields; -1 ends the loop, and any index
     * outside 0..7 throws UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): ReportData {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        val t = ReportData.serializers
        var decodeDone = true
        // Bit i means element i was read; reading only id and correctAnswersCount gives 1 or 8 =
        // 9, so bits 1, 2 and 4 to 7 stay clear and those properties get defaults.
        var seenFields = 0

        // These starting values never reach the result by themselves, because each property takes
        // its local only when its bit is set.
        var id: Long = 0
        var done: Boolean = false
        var answersCount: Int = 0
        var correctAnswersCount: Int? = null
        var currentQuestion: Question? = null
        var levelEn: String? = null
        var difficulty: String? = null
        var categories: List<ChoiceItem?>? = null

        while (decodeDone) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                -1 -> decodeDone = false
                0 -> { // startTime
                    id = compositeDecoder.decodeLongElement(descriptor, 0)
                    seenFields = seenFields or (1 shl 0)
                }
                1 -> { // passed
                    done = compositeDecoder.decodeBooleanElement(descriptor, 1)
                    seenFields = seenFields or (1 shl 1)
                }
                2 -> { // duration
                    answersCount = compositeDecoder.decodeIntElement(descriptor, 2)
                    seenFields = seenFields or (1 shl 2)
                }
                3 -> { // level
                    // The value read so far for this index is handed back to decodeNullableSerializableElement, null if the key
                    // has not appeared yet.
                    correctAnswersCount = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        IntSerializer,
                        correctAnswersCount
                    )
                    // The bit is set even when the decoded value is null, so an explicit null and
                    // a missing key both end as a null level.
                    seenFields = seenFields or (1 shl 3)
                }
                4 -> { // detail
                    currentQuestion = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        QuestionSerializer,
                        currentQuestion
                    )
                    seenFields = seenFields or (1 shl 4)
                }
                5 -> { // title
                    levelEn = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        5,
                        StringSerializer,
                        levelEn
                    )
                    seenFields = seenFields or (1 shl 5)
                }
                6 -> { // comment
                    difficulty = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        6,
                        StringSerializer,
                        difficulty
                    )
                    seenFields = seenFields or (1 shl 6)

                }
                7 -> { // items
                    categories = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        7,
                        t[7].value as KSerializer<List<ChoiceItem?>>,
                        categories
                    )
                    seenFields = seenFields or (1 shl 7)
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure closes the composite opened at the top before the result is built, even when no
        // element was read.
        compositeDecoder.endStructure(descriptor)
        // Needs ReportData to have a no-argument constructor and settable properties; each of
        // these eight properties is assigned, so what the constructor set for them is replaced.
        val result: ReportData = ReportData().apply {
            // Absent elements take 0, false or null, the same values serialize treats as defaults
            // and leaves out.
            if ((seenFields and (1 shl 0)) == 0) startTime = 0 else startTime = id
            if ((seenFields and (1 shl 1)) == 0) passed = false else passed = done
            if ((seenFields and (1 shl 2)) == 0) duration = 0 else duration = answersCount
            if ((seenFields and (1 shl 3)) == 0) level = null else level = correctAnswersCount
            if ((seenFields and (1 shl 4)) == 0) detail = null else detail = currentQuestion
            if ((seenFields and (1 shl 5)) == 0) title = null else title = levelEn
            if ((seenFields and (1 shl 6)) == 0) comment = null else comment = difficulty
            if ((seenFields and (1 shl 7)) == 0) items = null else items = categories

        }
        return result
    }

    /**
     * Writes the properties in index order: primitives through their typed element methods,
     * nullable ones through encodeNullableSerializableElement with the serializer childSerializers
     * lists for that index.
     */
    override fun serialize(encoder: Encoder, value: ReportData) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        val t = ReportData.serializers
        // Unless shouldEncodeElementDefault(descriptor, 0) is true, a field equal to its decode default is left out; encodeIntElement
        // takes the index first and the descriptor last.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.startTime != 0L)
            compositeEncoder.encodeLongElement(descriptor, 0, value.startTime)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.passed != false)
            compositeEncoder.encodeBooleanElement(descriptor, 1, value.passed)
        // With duration 0 and a format that does not encode defaults, nothing is written for index
        // 2, and deserialize then restores 0 because bit 2 stays clear.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.duration != 0)
            compositeEncoder.encodeIntElement(descriptor, 2, value.duration)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.level != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, IntSerializer, value.level)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.detail != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 4, QuestionSerializer, value.detail)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.title != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.title)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.comment != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 6, StringSerializer, value.comment)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 7) || value.items != null)
            // Uses the same ReportData.serializers entry as childSerializers and deserialize, so
            // all three handle items the same way.
            compositeEncoder.encodeNullableSerializableElement(descriptor, 7, t[7].value, value.items)
        // Must follow the last element to close the composite opened by beginStructure.
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * The count 8 must match the addElement calls and the indices used above; passing true to every addElement
     * matches the defaults applied when an element is absent.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Test.Progress", this, 8).apply {
        // The order of these calls assigns indices 0 to 7, and these names, not the property
        // names, are the keys that appear in encoded data.
        addElement("id", true) // startTime
        addElement("done", true) // passed
        addElement("answersCount", true) // duration
        addElement("correctAnswersCount", true) // level
        addElement("currentQuestion", true) // detail
        addElement("levelEn", true) // title
        addElement("difficulty", true) // comment
        addElement("categories", true) // items
    }
}
