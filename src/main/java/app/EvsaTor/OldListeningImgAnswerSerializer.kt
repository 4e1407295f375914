/*
 * Converts MediaEntry values to and from kotlinx.serialization formats as a structure of three
 * nullable elements: image_url, is_right and voice_url. The descriptor is built once, when the
 * object is created. It fixes the element names and the indices 0 to 2, and serialize, deserialize
 * and childSerializers all depend on that order. Decoding accepts the elements in any order and
 * records which ones appeared in a bit mask that is passed to the MediaEntry constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.ExperimentalSerializationApi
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object TeacherLessonKnowledgeTestDataOldListeningImgAnswerSerializer : GeneratedSerializer<MediaEntry> {
    override val descriptor: SerialDescriptor

    init {
        // All three elements are registered as optional, so input that lacks any of them still
        // decodes and leaves that value null.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldListeningImg.Answer", this, 3)
        serialDescriptor.addElement("image_url", true)
        serialDescriptor.addElement("is_right", true)
        serialDescriptor.addElement("voice_url", true)
        descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: MediaEntry) {
        val image = value.imgUrl
        val answer = value.isCorrect
        val voice = value.soundUrl
        val output = encoder.beginStructure(descriptor)
        // An element is written when the format asks for defaults or when its value is non-null.
        // For example, with default encoding off and isCorrect null, is_right is left out
        // entirely.
        if (output.shouldEncodeElementDefault(descriptor, 0) || image != null) {
            output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), image)
        }

        if (output.shouldEncodeElementDefault(descriptor, 1) || answer != null) {
            output.encodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), answer)
        }

        if (output.shouldEncodeElementDefault(descriptor, 2) || voice != null) {
            output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), voice)
        }

        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): MediaEntry {
        // Bit mask of the elements that were present in the input
        var flags = 0
        val input = decoder.beginStructure(descriptor)
        var imageURL: String? = null
        var answer: Boolean? = null
        var audioURL: String? = null

        var reading = true
        while (reading) {
            // decodeElementIndex returns -1 when the structure is exhausted, which ends the loop.
            // Any index outside -1..2 throws UnknownFieldException.
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                in -1..2 -> when (index) {
                    -1 -> reading = false
                    0 -> {
                        imageURL = input.decodeNullableSerializableElement<String>(descriptor, 0, String.serializer(), imageURL)
                        // Bit 0x1 marks image_url as seen. Input holding all three keys gives a
                        // mask of 0x7, and input holding only voice_url gives 0x4.
                        flags = flags or 0x1
                    }

                    1 -> {
                        answer = input.decodeNullableSerializableElement<Boolean>(descriptor, 1, Boolean.serializer(), answer)
                        flags = flags or 0x2
                    }

                    2 -> {
                        audioURL = input.decodeNullableSerializableElement<String>(descriptor, 2, String.serializer(), audioURL)
                        flags = flags or 0x4
                    }
                }

                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(descriptor)
        // A null here cannot show by itself whether a key was missing or explicitly null, so the
        // mask travels to the constructor along with the values.
        return MediaEntry(flags, imageURL, answer, audioURL)
    }

    /**
     * The order must match the descriptor indices, and each entry is wrapped with nullable because
     * every element may carry null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        Boolean.serializer().nullable,
        String.serializer().nullable
    )
}
