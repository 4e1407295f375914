/*
 * Converts PhraseImgLink values to and from kotlinx.serialization formats as a three-element
 * structure: clues, content and phrases. For encoding, BaseData.writeSelf is handed the encoder
 * first and this serializer then writes only phrases, as element 2. For decoding, all three
 * elements are read here, and a bit mask records which ones the input contained before everything
 * is passed to the constructor. The serializers for elements 0 and 2 come from
 * PhraseImgLink.lazySerializers at those indices.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object TeacherLessonKnowledgeTestDataPhraseImgLinkSerializer : GeneratedSerializer<TeacherLesson.Knowledge.Test.Data.PhraseImgLink> {
    override val descriptor: SerialDescriptor

    init {
        // All three elements are registered as optional, so a payload lacking phrases still
        // reaches the constructor with a null list and bit 0x4 clear.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.PhraseImgLink", this, 3)
        serialDescriptor.addElement("clues", true)
        serialDescriptor.addElement("content", true)
        serialDescriptor.addElement("phrases", true)
        descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: TeacherLesson.Knowledge.Test.Data.PhraseImgLink) {
        val phrases = value.lines
        val output = encoder.beginStructure(descriptor)
        TeacherLesson.Knowledge.Test.Data.BaseData.writeSelf(value, output, descriptor)
        // List equality is structural, so any empty lines list counts as the default and is
        // skipped unless defaults are requested. A list with one entry is always written.
        if (output.shouldEncodeElementDefault(descriptor, 2) || phrases != emptyList<Any>()) {
            output.encodeSerializableElement(
                descriptor,
                2,
                TeacherLesson.Knowledge.Test.Data.PhraseImgLink.lazySerializers[2].value as KSerializer<Any?>,
                phrases
            )
        }

        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): TeacherLesson.Knowledge.Test.Data.PhraseImgLink {
        // Bit mask of the elements that were present in the input
        var flags = 0
        val input = decoder.beginStructure(descriptor)
        val lazyArray = TeacherLesson.Knowledge.Test.Data.PhraseImgLink.lazySerializers
        var clues: List<String?>? = null
        var imageURL: Content? = null
        var phrases: List<String>? = null

        var reading = true
        while (reading) {
            // -1 ends the loop, and indices outside -1..2 raise UnknownFieldException.
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                in -1..2 -> when (index) {
                    -1 -> reading = false
                    0 -> {
                        // The nullable-capable call lets clues be explicitly null while still
                        // marking bit 0x1.
                        clues = input.decodeNullableSerializableElement(descriptor, 0, lazyArray[0].value as KSerializer<*>, clues) as List<String?>?
                        flags = flags or 0x1
                    }

                    1 -> {
                        // content is decoded with ContentSerializer, and bit 0x2 marks it present.
                        imageURL = input.decodeNullableSerializableElement(descriptor, 1, ContentSerializer, imageURL)
                        flags = flags or 0x2
                    }

                    2 -> {
                        // phrases uses the non-null decode call with the lazy serializer at index
                        // 2, and sets bit 0x4. Input holding all three keys yields a mask of 0x7.
                        phrases = input.decodeSerializableElement(descriptor, 2, lazyArray[2].value as KSerializer<*>, phrases) as List<String>?
                        flags = flags or 0x4
                    }
                }

                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(descriptor)
        // If phrases never appeared it is still null here, and the cleared bit 0x4 in the mask
        // tells the constructor so.
        return TeacherLesson.Knowledge.Test.Data.PhraseImgLink(flags, clues, imageURL, phrases)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries follow descriptor order. phrases stays non-nullable, matching the non-null
        // decode call above.
        val lazyArray = TeacherLesson.Knowledge.Test.Data.PhraseImgLink.lazySerializers
        return arrayOf(
            (lazyArray[0].value as KSerializer<Any>).nullable,
            ContentSerializer.nullable,
            lazyArray[2].value as KSerializer<*>
        )
    }
}
