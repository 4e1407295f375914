/*
 * Serializes VocabularyTestData.Word by hand as a kotlinx structure of four optional elements: id,
 * text, translation and partOfSpeech. Their indices 0 to 3 come from the order of the descriptor's
 * addElement calls. serialize leaves out each element still at its default unless the encoder asks
 * for defaults. deserialize records each element it reads in a bit mask and fills in defaults for
 * the rest. The file-level suppression lets it use the library's internal generated-serializer
 * types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object WordSerializer2 : GeneratedSerializer<VocabularyTestData.Word> {
    /**
     * Each element is added as optional, so input lacking any key still decodes; childSerializers
     * must list its serializers in this same order.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.VocabularyTest.Word.Word", this, 4).apply {
        addElement("id", true)
        addElement("text", true)
        addElement("translation", true)
        addElement("partOfSpeech", true)
    }

    override fun serialize(encoder: Encoder, value: VocabularyTestData.Word) {
        val word = value
        val partOfSpeech = word.partOfSpeech
        val translation = word.translation
        val text = word.text
        val id = word.id

        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        // With default settings, id 0, empty strings and a null partOfSpeech are left out, so an
        // all-default Word encodes as an empty structure.
        if (output.shouldEncodeElementDefault(descriptor, 0) || id != 0) {
            output.encodeIntElement(descriptor, 0, id)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || text != "") {
            output.encodeStringElement(descriptor, 1, text)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || translation != "") {
            output.encodeStringElement(descriptor, 2, translation)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || partOfSpeech != null) {
            output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), partOfSpeech)
        }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): VocabularyTestData.Word {
        // Bits 1, 2, 4 and 8 mark elements 0 to 3 as read; input holding only text cat ends with
        // mask 2.
        var bitMask = 0
        var text: String? = null
        var id = 0
        var partOfSpeech: String? = null
        var translation: String? = null

        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        loop@ while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    id = input.decodeIntElement(descriptor, 0)
                    bitMask = bitMask or 1
                }
                1 -> {
                    text = input.decodeStringElement(descriptor, 1)
                    bitMask = bitMask or 2
                }
                2 -> {
                    translation = input.decodeStringElement(descriptor, 2)
                    bitMask = bitMask or 4
                }
                3 -> {
                    partOfSpeech = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), partOfSpeech)
                    bitMask = bitMask or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Unread elements take 0, an empty string or null, so mask 2 yields id 0, text cat, an
        // empty translation and a null partOfSpeech. The !! cannot fail, because a text or
        // translation bit is set only after its string is decoded.
        return VocabularyTestData.Word().apply {
            this.id = if ((bitMask and 1) == 0) 0 else id
            this.text = if ((bitMask and 2) == 0) "" else text!!
            this.translation = if ((bitMask and 4) == 0) "" else translation!!
            this.partOfSpeech = if ((bitMask and 8) == 0) null else partOfSpeech
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val string = String.serializer()
        // Only partOfSpeech is nullable, matching its encodeNullableSerializableElement and
        // decodeNullableSerializableElement calls.
        return arrayOf(Int.serializer(), string, string, string.nullable)
    }
}
