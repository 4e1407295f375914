/*
 * Converts ImportWord to and from a structure of three string fields: "word", "part_of_speech" and
 * "translate". Any of the three may be absent. deserialize reads fields in whatever order the
 * decoder yields them and notes each one it has seen. Fields that never arrive become empty
 * strings. serialize is the mirror: it skips a field holding "" unless the encoder asks for
 * default values, so an empty field drops out of the output and decodes back to "".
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object ImportWordSerializer : GeneratedSerializer<ImportWord> {
    /**
     * The element order fixes the indices 0, 1 and 2 used in deserialize and serialize. The true
     * flag marks each element optional, so input that lacks it still decodes.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.ImportWord", ImportWordSerializer, 3).apply {
        addElement("word", true)
        addElement("part_of_speech", true)
        addElement("translate", true)
    }

    /**
     * The array has one StringSerializer per element, in the same index order as the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, StringSerializer)

    override fun deserialize(decoder: Decoder): ImportWord {
        val composite = decoder.beginStructure(this.descriptor)
        var index : Int
        var isRead = true
        var inputWord: String? = null
        var inputPartOfSpeech: String? = null
        var inputTranslate: String? = null
        // Bitmask of the fields read: 1 is word, 2 is part_of_speech and 4 is translate. For
        // example, input holding only word and translate leaves the mask at 1 or 4 = 5.
        var index0 = 0
        while (isRead) {
            // The decoder returns -1 once no fields remain, which ends the loop. Any index other
            // than -1, 0, 1 or 2 throws UnknownFieldException.
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> isRead = false
                0 -> {
                    inputWord = composite.decodeStringElement(this.descriptor, 0)
                    index0 = index0 or 1
                }
                1 -> {
                    inputPartOfSpeech = composite.decodeStringElement(this.descriptor, 1)
                    index0 = index0 or 2
                }
                2 -> {
                    inputTranslate = composite.decodeStringElement(this.descriptor, 2)
                    index0 = index0 or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure is called only after the loop has consumed every field.
        composite.endStructure(descriptor)
        val importWord = ImportWord()
        // A clear bit gives "". With mask 5, word and translate keep their decoded values and
        // partOfSpeech becomes "". The !! cannot fail, since a bit is set only right after a
        // non-null string is stored.
        importWord.word = (if ((index0 and 1) == 0) "" else inputWord)!!
        importWord.partOfSpeech = (if ((index0 and 2) == 0) "" else inputPartOfSpeech)!!
        importWord.translate = (if ((index0 and 4) == 0) "" else inputTranslate)!!
        return importWord
    }

    override fun serialize(encoder: Encoder, value: ImportWord) {
        val defaultParam1: String
        val defaultParam2: String
        val defaultParam3: String
        val compositeEncoder = encoder.beginStructure(this.descriptor)

        defaultParam3 = value.translate
        defaultParam2 = value.partOfSpeech
        defaultParam1 = value.word

        // A field is written when it is non-empty or when the encoder asks for defaults. Otherwise
        // it is omitted.
        if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 0) || defaultParam1 != "") {
            compositeEncoder.encodeStringElement(descriptor, 0, defaultParam1)
        }
        if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 1) || defaultParam2 != "") {
            compositeEncoder.encodeStringElement(descriptor, 1, defaultParam2)
        }
        if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 2) || defaultParam3 != "") {
            compositeEncoder.encodeStringElement(descriptor, 2, defaultParam3)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
