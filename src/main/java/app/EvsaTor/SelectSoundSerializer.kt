@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BaseData
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectSound
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object SelectSoundSerializer : GeneratedSerializer<Any> {
    /**
     * Element names are registered in index order. The indices 0, 1 and 2 used in deserialize, serialize and the
     * childSerializers array must follow this order.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectSound",
        this,
        3
    ).apply {
        addElement("clues", true)
        addElement("content", true)
        addElement("phrases", true)
    }

    /**
     * Entries must follow descriptor order. Clues and content are wrapped with nullable and
     * read with decodeNullableSerializableElement, while phrases is unwrapped and read with decodeSerializableElement.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val values = SelectSound.serializers
        return arrayOf(
            values[0].value.nullable,
            ContentSerializer.nullable,
            (values[2].value as KSerializer<*>)
        )
    }

    override fun deserialize(decoder: Decoder): SelectSound {
        var content: Content? = null
        var clues: List<OptionClue>? = null
        var phrases: List<Reward>? = null
        val values = SelectSound.serializers

        decoder.beginStructure(descriptor).run {
            // Holds one bit per index seen: 0x1 clues, 0x2 content, 0x4 phrases. All three present
            // gives 7.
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
                        phrases = decodeSerializableElement(descriptor, 2, values[2].value, phrases) as List<Reward>?
                        choices = choices or 0x4
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            endStructure(descriptor)
            return SelectSound(choices, clues, content).apply {
                // phrases missing from the input fall back to an empty list
                if ((choices and 0x4) == 0) {
                    this.rewards = emptyList()
                } else this.rewards = phrases!!
            }
        }
    }

    override fun serialize(encoder: Encoder, value: Any) {
        val select = (value as SelectSound)
        encoder.beginStructure(descriptor).run {
            // Only index 2 is written in this method; clues and content have no write of their own
            // here.
            BaseData.writeSelf(select, this, descriptor)
            // Phrases equal to emptyList<Any?>(), the value deserialize fills in for a missing key, are left out
            // unless shouldEncodeElementDefault(descriptor, 2) holds.
            if (shouldEncodeElementDefault(descriptor, 2) || select.rewards != emptyList<Any?>()) {
                encodeSerializableElement(
                    descriptor,
                    2,
                    (SelectSound.serializers[2].value as KSerializer<Any?>),
                    select.rewards
                )
            }
            endStructure(descriptor)
        }
    }
}
