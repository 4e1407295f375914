/*
 * Converts CourseSummary to and from a structure with three optional keys, "text", "is_right" and
 * "voice_url", which fill title, lessonCount and code in that order. The descriptor fixes each
 * key's element index, and childSerializers, deserialize and serialize all address elements by
 * those same indexes. Reading builds a fresh CourseSummary. Writing leaves out any key whose value
 * equals its default unless the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AnswerSerializer : GeneratedSerializer<CourseSummary> {
    /**
     * The order of the addElement calls sets indexes 0, 1 and 2 for text, is_right and voice_url,
     * so reordering them would swap fields in both directions.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BigText.Tests.Answer",
            this,
            3).apply {
            addElement("text", isOptional = true)
            addElement("is_right", isOptional = true)
            addElement("voice_url", isOptional = true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            IntSerializer,
            StringSerializer.nullable
        )
    }

    override fun deserialize(decoder: Decoder): CourseSummary {
        val composite = decoder.beginStructure(descriptor)
        var index: Int
        var text = ""
        var voiceUrl: String? = null
        // Bit mask of the elements that were present in the input
        var seen = 0
        var isRight = 0
        var reading = true
        // decodeElementIndex returns indexes in the order the input holds the keys and -1 once
        // none remain, which ends the loop; any other index throws UnknownFieldException.
        while (reading) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    text = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    isRight = composite.decodeIntElement(descriptor, 1)
                    seen = seen or 0x2
                }
                2 -> {
                    // The current voiceUrl is passed as the previous value, and a repeated key
                    // simply overwrites the earlier one.
                    voiceUrl =
                        composite.decodeNullableSerializableElement(descriptor,
                                2,
                                StringSerializer,
                                voiceUrl)
                    seen = seen or 0x4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return CourseSummary().apply {
            // A missing key leaves its bit clear, so the field gets its default; for example,
            // input with only "text":"Hi" gives seen 0x1, title "Hi", lessonCount 0 and code null.
            title = if (seen and 0x1 == 0) "" else text
            lessonCount = if (seen and 0x2 == 0) 0 else isRight
            code = if (seen and 0x4 == 0) null else voiceUrl
        }
    }

    override fun serialize(encoder: Encoder, value: CourseSummary) {
        val voiceUrl: String? = value.code
        val isRight: Int = value.lessonCount
        val text: String = value.title
        val composite = encoder.beginStructure(descriptor)
        // With defaults off, a value with empty title, lessonCount 1 and null code writes only
        // "is_right".
        if (composite.shouldEncodeElementDefault(descriptor, 0) || text != "") {
            composite.encodeStringElement(descriptor, 0, text)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || isRight != 0) {
            composite.encodeIntElement(descriptor, 1, isRight)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || voiceUrl != null) {
            composite.encodeNullableSerializableElement(descriptor,
                2,
                StringSerializer,
                voiceUrl)
        }
        composite.endStructure(descriptor)
    }
}
