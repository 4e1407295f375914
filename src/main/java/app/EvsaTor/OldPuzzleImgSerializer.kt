/*
 * Converts OldPuzzleImg values to and from kotlinx.serialization formats as a six-element
 * structure. On the way out, BaseData.writeSelf is handed the encoder first and this serializer
 * writes elements 2 to 5. On the way in, all six elements are decoded here. The serializers for
 * elements 0, 3 and 4 come from OldPuzzleImg.lazySerializers, which is indexed by element number,
 * so that array must stay aligned with the descriptor. A bit mask of the elements seen is passed
 * to the constructor.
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
object TeacherLessonKnowledgeTestDataOldPuzzleImgSerializer : GeneratedSerializer<TeacherLesson.Knowledge.Test.Data.OldPuzzleImg> {
    override val descriptor: SerialDescriptor

    init {
        // phrase and original are registered as not optional, unlike the other four elements, and
        // the decode calls and childSerializers treat them as non-nullable to match.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldPuzzleImg", this, 6)
        serialDescriptor.addElement("clues", true)
        serialDescriptor.addElement("content", true)
        serialDescriptor.addElement("image_url", true)
        serialDescriptor.addElement("phrase", false)
        serialDescriptor.addElement("original", false)
        serialDescriptor.addElement("voice_url", true)
        descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: TeacherLesson.Knowledge.Test.Data.OldPuzzleImg) {
        val imageURL = value.imgUrl
        val output = encoder.beginStructure(descriptor)
        // writeSelf receives the open composite encoder before anything else. The steps below
        // write indices 2 to 5 only, in ascending order.
        TeacherLesson.Knowledge.Test.Data.BaseData.writeSelf(value, output, descriptor)
        // image_url is skipped when it equals the empty string, unless the format asks for
        // defaults.
        if (output.shouldEncodeElementDefault(descriptor, 2) || imageURL != "") {
            output.encodeStringElement(descriptor, 2, imageURL)
        }

        val lazyArray = TeacherLesson.Knowledge.Test.Data.OldPuzzleImg.lazySerializers
        // Elements 3 and 4 are written without any default check, consistent with their required
        // status. The casts are needed because the lazy array holds serializers of unspecified
        // type.
        output.encodeSerializableElement(descriptor, 3, lazyArray[3].value as KSerializer<Any?>, value.pieces)
        output.encodeSerializableElement(descriptor, 4, lazyArray[4].value as KSerializer<Any?>, value.words)
        // value.hint is written as element 5, voice_url, under the same empty-string rule as
        // image_url.
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.hint != "") {
            output.encodeStringElement(descriptor, 5, value.hint)
        }

        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): TeacherLesson.Knowledge.Test.Data.OldPuzzleImg {
        // Bit mask of the elements that were present in the input
        var flags = 0
        val input = decoder.beginStructure(descriptor)
        val lazyArray = TeacherLesson.Knowledge.Test.Data.OldPuzzleImg.lazySerializers
        var clues: List<String?>? = null
        var imageURL: Content? = null
        var audioURL: String? = null
        var phrase: List<String>? = null
        var original: List<String>? = null
        var voiceURL: String? = null

        var reading = true
        while (reading) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                in -1..5 -> when (index) {
                    -1 -> reading = false
                    0 -> {
                        // Because this is the nullable-capable call, an explicit null in the input
                        // leaves clues null but still sets bit 0x1.
                        clues = input.decodeNullableSerializableElement(descriptor, 0, lazyArray[0].value as KSerializer<*>, clues) as List<String?>?
                        flags = flags or 0x1
                    }

                    1 -> {
                        imageURL = input.decodeNullableSerializableElement(descriptor, 1, ContentSerializer, imageURL)
                        flags = flags or 0x2
                    }

                    2 -> {
                        // decodeStringElement takes no previous value, so if the key repeats, the
                        // later string simply overwrites the earlier one.
                        audioURL = input.decodeStringElement(descriptor, 2)
                        flags = flags or 0x4
                    }

                    3 -> {
                        // Elements 3 and 4 use the non-null decode call. Input containing only
                        // phrase and original yields flags 0x8 or 0x10, which is 0x18.
                        phrase = input.decodeSerializableElement(descriptor, 3, lazyArray[3].value as KSerializer<*>, phrase) as List<String>?
                        flags = flags or 0x8
                    }

                    4 -> {
                        original = input.decodeSerializableElement(descriptor, 4, lazyArray[4].value as KSerializer<*>, original) as List<String>?
                        flags = flags or 0x10
                    }

                    5 -> {
                        voiceURL = input.decodeStringElement(descriptor, 5)
                        flags = flags or 0x20
                    }
                }

                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(descriptor)
        // Elements that never appeared stay null in these locals, and the mask tells the
        // constructor which ones those were.
        return TeacherLesson.Knowledge.Test.Data.OldPuzzleImg(flags, clues, imageURL, audioURL, phrase, original, voiceURL)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The order mirrors the descriptor. Only elements 0 and 1 are wrapped with nullable, while
        // elements 2 to 5 use non-null serializers.
        val lazyArray = TeacherLesson.Knowledge.Test.Data.OldPuzzleImg.lazySerializers
        return arrayOf(
            (lazyArray[0].value as KSerializer<Any>).nullable,
            ContentSerializer.nullable,
            String.serializer(),
            lazyArray[3].value as KSerializer<*>,
            lazyArray[4].value as KSerializer<*>,
            String.serializer()
        )
    }
}
