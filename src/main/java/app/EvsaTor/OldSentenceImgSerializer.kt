/*
 * Converts OldSentenceImg values to and from kotlinx.serialization formats as a four-element
 * structure: clues, content, image_url and right. During encoding, BaseData.writeSelf gets the
 * composite encoder first, and this object then writes elements 2 and 3. During decoding, all four
 * are read here and their presence is tracked in a bit mask given to the constructor. The
 * serializers for elements 0 and 3 are taken from OldSentenceImg.lazySerializers by element index.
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
object TeacherLessonKnowledgeTestDataOldSentenceImgSerializer : GeneratedSerializer<TeacherLesson.Knowledge.Test.Data.OldSentenceImg> {
    override val descriptor: SerialDescriptor

    init {
        // All four elements are registered as optional, so a payload with none of them decodes to
        // all-null values and a mask of 0.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldSentenceImg", this, 4)
        serialDescriptor.addElement("clues", true)
        serialDescriptor.addElement("content", true)
        serialDescriptor.addElement("image_url", true)
        serialDescriptor.addElement("right", true)
        descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: TeacherLesson.Knowledge.Test.Data.OldSentenceImg) {
        val right = value.items
        val imageURL = value.imgUrl
        val output = encoder.beginStructure(descriptor)
        TeacherLesson.Knowledge.Test.Data.BaseData.writeSelf(value, output, descriptor)
        // imgUrl is omitted when it is the empty string, unless the format requests defaults.
        if (output.shouldEncodeElementDefault(descriptor, 2) || imageURL != "") {
            output.encodeStringElement(descriptor, 2, imageURL)
        }

        // value.items becomes the right element and is skipped only when it is null and defaults
        // are not requested.
        if (output.shouldEncodeElementDefault(descriptor, 3) || right != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                3,
                TeacherLesson.Knowledge.Test.Data.OldSentenceImg.lazySerializers[3].value as KSerializer<Any>,
                right
            )
        }

        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): TeacherLesson.Knowledge.Test.Data.OldSentenceImg {
        // Bit mask of the elements that were present in the input
        var flags = 0
        val input = decoder.beginStructure(descriptor)
        val lazyArray = TeacherLesson.Knowledge.Test.Data.OldSentenceImg.lazySerializers
        var clues: List<String?>? = null
        var imageURL: Content? = null
        var sentenceURL: String? = null
        var right: List<String?>? = null

        var reading = true
        while (reading) {
            // -1 stops the loop, and any index beyond 0..3 is rejected with UnknownFieldException.
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                in -1..3 -> when (index) {
                    -1 -> reading = false

                    0 -> {
                        // The previous value of clues is passed so the decoder sees what was read
                        // before if the key repeats. Bit 0x1 then records the key as present.
                        clues = input.decodeNullableSerializableElement(descriptor, 0, lazyArray[0].value as KSerializer<*>, clues) as List<String?>?
                        flags = flags or 0x1
                    }

                    1 -> {
                        imageURL = input.decodeNullableSerializableElement(descriptor, 1, ContentSerializer, imageURL)
                        flags = flags or 0x2
                    }

                    2 -> {
                        // Element 2 is read as a plain string and sets bit 0x4. For example, input
                        // holding image_url and right gives 0x4 or 0x8, which is 0xC.
                        sentenceURL = input.decodeStringElement(descriptor, 2)
                        flags = flags or 0x4
                    }

                    3 -> {
                        right = input.decodeNullableSerializableElement(descriptor, 3, lazyArray[3].value as KSerializer<*>, right) as List<String?>?
                        flags = flags or 0x8
                    }
                }

                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(descriptor)
        // The constructor receives the mask along with four values that may each still be null.
        return TeacherLesson.Knowledge.Test.Data.OldSentenceImg(flags, clues, imageURL, sentenceURL, right)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries follow descriptor order, and all are nullable except image_url, which stays a
        // plain String serializer to match decodeStringElement.
        val lazyArray = TeacherLesson.Knowledge.Test.Data.OldSentenceImg.lazySerializers
        return arrayOf(
            (lazyArray[0].value as KSerializer<Any>).nullable,
            ContentSerializer.nullable,
            String.serializer(),
            (lazyArray[3].value as KSerializer<Any>).nullable
        )
    }
}
