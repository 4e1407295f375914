/*
 * Converts LabelValue to and from a three-key structure. serialize writes each element only when
 * it differs from its default or the format asks for defaults. deserialize reads keys in any
 * order, marks each one seen in a bitmask, and then fills the unseen ones with the same defaults:
 * order 1 and empty strings. An omitted key reads back as the skipped value only while both sides
 * keep those defaults equal.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Maps Answer to "answerNum", "value" and "explanation"; "value" on the wire fills label, and
 * "explanation" fills value.
 */
object AnswerSerializer3 : GeneratedSerializer<LabelValue> {
    /**
     * Listed by element index, in the same order as the descriptor's addElement calls.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            IntSerializer, // order
            StringSerializer, // label
            StringSerializer, // value
        )

    override fun deserialize(decoder: Decoder): LabelValue {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Keeps the loop running; only the -1 end marker from decodeElementIndex clears it.
        var decodeDone = true
        // Bit i is set once element i is read; for example, a structure holding only "explanation"
        // leaves 0b100, which is 4.
        var seenFields = 0

        var answerNum: Int = 0
        var answerValue: String = ""
        var explanation: String = ""

        while (decodeDone) {
            // Any index other than -1, 0, 1 or 2 throws UnknownFieldException. A repeated key
            // overwrites the earlier value and sets the same bit again.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> decodeDone = false
                0 -> { // order
                    answerNum = compositeDecoder.decodeIntElement(descriptor, 0)
                    seenFields = seenFields or (1 shl 0)
                }

                1 -> { // label
                    answerValue = compositeDecoder.decodeStringElement(descriptor, 1)
                    seenFields = seenFields or (1 shl 1)
                }
                2 -> { // value
                    explanation = compositeDecoder.decodeStringElement(descriptor, 2)
                    seenFields = seenFields or (1 shl 2)
                }

                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Example: {"value": "A"} gives seenFields 2, so order becomes 1, label becomes "A" and
        // value becomes "".
        val result: LabelValue = LabelValue().apply {
            // order defaults to 1, not 0, and the encoder skips order only when it equals 1;
            // changing one without the other makes an absent answerNum read back wrong.
            if ((seenFields and (1 shl 0)) == 0) order = 1 else order = answerNum
            if ((seenFields and (1 shl 1)) == 0) label = "" else label = answerValue
            if ((seenFields and (1 shl 2)) == 0) value = "" else value = explanation
        }
        return result
    }

    /**
     * Example: order 1, label "" and value "x" write only "explanation": "x", unless the format
     * asks for defaults.
     */
    override fun serialize(encoder: Encoder, value: LabelValue) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        // An order of 0 is always written, since only 1 counts as the default.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.order != 1)
            compositeEncoder.encodeIntElement(descriptor, 0, value.order)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.label != "")
            compositeEncoder.encodeStringElement(descriptor, 1, value.label)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.value != "")
            compositeEncoder.encodeStringElement(descriptor, 2, value.value)
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * All three elements are optional, so the decoder accepts a structure that lacks any of the
     * keys; the element names are the wire keys.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Test.Question.Answer", this, 3).apply {
        addElement("answerNum", true) // order
        addElement("value", true) // label
        addElement("explanation", true) // value
    }
}
