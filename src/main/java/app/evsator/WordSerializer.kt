/*
 * Writes and reads a NotificationRule as four optional elements, expression, baseForm, word and
 * translation, carried by the rule's active, channel, schedule and label properties. serialize
 * omits any element still at its default unless the encoder asks for defaults. deserialize records
 * arriving indexes in a bitmask, so absent elements take those same defaults.
 * Subtitle.splitIntoPhrases fills active, channel and schedule from a parsed Word and leaves label
 * empty, so such rules write no translation element unless defaults are requested.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for `app.EvsaTor.Videopuzzle.Subtitle.Word`.
 */
object WordSerializer : GeneratedSerializer<NotificationRule> {

    /**
     * Four elements, all marked optional. Their order fixes indexes 0..3, which childSerializers, serialize and the
     * branches in deserialize must follow.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.Videopuzzle.Subtitle.Word", WordSerializer, 4).apply {
            // Index 0, carried as a Boolean in childSerializers, serialize and deserialize.
            addElement("expression", true)
            addElement("baseForm", true)
            addElement("word", true)
            addElement("translation", true)
        }

    /**
     * Array positions must match the descriptor's indexes, so index 0 is BooleanSerializer because
     * active is a Boolean.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            BooleanSerializer,
            StringSerializer, // baseForm
            StringSerializer, // word
            StringSerializer, // translation
        )
    }

    override fun serialize(encoder: Encoder, value: NotificationRule) {
        val output = encoder.beginStructure(descriptor)

        // An element is written only when the encoder asks for defaults or the value differs from
        // its default. deserialize restores the same defaults, so skipped elements round-trip.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.active != false) {
            // Example: a rule with active true, an empty channel, schedule "cat" and an empty
            // label writes only expression and word when defaults are not requested.
            output.encodeBooleanElement(descriptor, 0, value.active)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.channel != "") {
            output.encodeStringElement(descriptor, 1, value.channel)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.schedule != "") {
            output.encodeStringElement(descriptor, 2, value.schedule)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.label != "") {
            output.encodeStringElement(descriptor, 3, value.label)
        }

        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): NotificationRule {
        val input = decoder.beginStructure(descriptor)
        val readAll = true
        // Bit n (1 shl n) marks element n as read: 0x1 active, 0x2 channel, 0x4 schedule, 0x8
        // label. The example written above decodes with present at 0x5.
        var present = 0

        var active: Boolean = false
        var channel: String = ""
        var schedule: String = ""
        var label: String = ""

        // readAll never changes. The loop ends only when decodeElementIndex returns -1, and an index outside 0..3
        // throws.
        while (readAll) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> { active = input.decodeBooleanElement(descriptor, 0); present = present or 0x1 }
                1 -> { channel = input.decodeStringElement(descriptor, 1); present = present or 0x2 }
                2 -> { schedule = input.decodeStringElement(descriptor, 2); present = present or 0x4 }
                3 -> { label = input.decodeStringElement(descriptor, 3); present = present or 0x8 }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)

        // Each property takes the decoded local when its bit is set and the default otherwise, and
        // that default equals the local's starting value anyway.
        return NotificationRule().apply {
            this.active = if (present and (1 shl 0) == 0) false else active
            this.channel = if (present and (1 shl 1) == 0) "" else channel
            this.schedule = if (present and (1 shl 2) == 0) "" else schedule
            this.label = if (present and (1 shl 3) == 0) "" else label
        }
    }
}
