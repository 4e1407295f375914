/*
 * Reads and writes SelectSoundImg as clues, content and answers. Clues and answers use the lazy
 * serializers held in SelectSoundImg.serializers, and content uses ContentSerializer. The decoded
 * values, plus a presence mask, go to the SelectSoundImg constructor. On write, BaseData.writeSelf
 * runs first on the same open structure, and then answers is written from the reminders property.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BaseData
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectSoundImg
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object SelectSoundImgSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectSoundImg",
        this,
        3
    ).apply {
        addElement("clues", true)
        addElement("content", true)
        // answers is the only element registered as non-optional, and serialize writes it on every
        // call without a default check.
        addElement("answers", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val values = SelectSoundImg.serializers
        return arrayOf(
            values[0].value.nullable,
            ContentSerializer.nullable,
            (values[2].value as KSerializer<*>)
        )
    }

    override fun deserialize(decoder: Decoder): SelectSoundImg {
        var content: Content? = null
        var clues: List<OptionClue>? = null
        var answers: List<Reminder>? = null
        val values = SelectSoundImg.serializers

        decoder.beginStructure(descriptor).run {
            // Bits are clues 0x1, content 0x2 and answers 0x4. For example, input with only
            // "answers" ends with choices = 4.
            var choices = 0
            var decode = true
            while (decode) {
                when (val index = decodeElementIndex(descriptor)) {
                    -1 -> decode = false
                    0 -> {
                        clues = decodeNullableSerializableElement(descriptor, 0, values[0].value, clues) as List<OptionClue>?
                        choices = choices or 0x1
                    }
                    1 -> {
                        content = decodeNullableSerializableElement(descriptor, 1, ContentSerializer, content) as Content?
                        choices = choices or 0x2
                    }
                    2 -> {
                        answers = decodeSerializableElement(descriptor, 2, values[2].value, answers) as List<Reminder>?
                        choices = choices or 0x4
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            endStructure(descriptor)
            return SelectSoundImg(choices, clues, content, answers)
        }
    }

    override fun serialize(encoder: Encoder, value: Any) {
        val select = (value as SelectSoundImg)
        encoder.beginStructure(descriptor).run {
            // writeSelf gets the composite encoder and descriptor before element 2, so whatever it
            // writes stays inside this structure and ahead of answers.
            BaseData.writeSelf(select, this, descriptor)
            encodeSerializableElement(
                descriptor,
                2,
                (SelectSoundImg.serializers[2].value as KSerializer<Any?>),
                select.reminders
            )
            endStructure(descriptor)
        }
    }
}
