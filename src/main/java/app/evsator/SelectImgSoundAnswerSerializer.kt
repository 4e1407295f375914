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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object SelectImgSoundAnswerSerializer : GeneratedSerializer<SelectImgSoundAnswer> {
    override val descriptor: SerialDescriptor

    /**
     * Index 0 is correctAnswer and index 1 is wrongAnswer; only the second entry is wrapped.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        SelectImgSoundAnswer.childSerializers[0].value,
        SelectImgSoundAnswer.childSerializers[1].value.nullable,
    )

    override fun deserialize(decoder: Decoder): SelectImgSoundAnswer {
        val descriptor = this.descriptor
        val output = decoder.beginStructure(descriptor)
        val objectSerializers = SelectImgSoundAnswer.childSerializers

        // Example: both fields present gives bitMask 0b11, so both read values are kept.
        var bitMask = 0
        var field0: List<Triple<String, String, Boolean?>>? = null
        var field1: List<Triple<String, String, Boolean?>>? = null
        var cursor = true
        while (cursor) {
            val index = output.decodeElementIndex(descriptor)
            when(index) {
                // no elements left to read
                -1 -> cursor = false
                0 -> {
                    // A duplicate index 0 replaces field0 with the newer read; the bit stays set.
                    field0 = output.decodeSerializableElement(descriptor, 0, objectSerializers[0].value, field0)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    field1 = output.decodeNullableSerializableElement(descriptor, 1, objectSerializers[1].value, field1)
                    bitMask = bitMask or (1 shl 1)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Follows the -1 exit, so every element has been consumed first.
        output.endStructure(descriptor)

        return SelectImgSoundAnswer(bitMask, field0, field1)
    }

    override fun serialize(encoder: Encoder, value: SelectImgSoundAnswer) {
        val element0 = value.correctAnswer
        val element1 = value.wrongAnswer
        val descriptor = this.descriptor
        val input = encoder.beginStructure(descriptor)
        val objectSerializers = SelectImgSoundAnswer.childSerializers

        // Skipped when empty, matching the emptyList default the constructor applies; a true shouldEncodeElementDefault
        // result still writes it.
        if (input.shouldEncodeElementDefault(descriptor, 0) || element0 != emptyList<Triple<String, String, Boolean?>>()) {
            input.encodeSerializableElement(
                descriptor,
                0,
                objectSerializers[0].value,
                element0,
            )
        }
        // A null wrongAnswer is omitted unless shouldEncodeElementDefault is true; a missing field decodes back to null.
        if (input.shouldEncodeElementDefault(descriptor, 1) || element1 != null) {
            input.encodeNullableSerializableElement(
                descriptor,
                1,
                objectSerializers[1].value,
                element1,
            )
        }

        input.endStructure(descriptor)
    }

    init {
        // The addElement order sets index 0 for correctAnswer and 1 for wrongAnswer; the count 2 must
        // match.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherKnowledgeLocalProgress.SelectImgSoundAnswer", this, 2)
        serialDescriptor.addElement("correctAnswer", true)
        serialDescriptor.addElement("wrongAnswer", true)
        descriptor = serialDescriptor
    }
}
