/*
 * Reads and writes a WordBank as a structure of three elements named "id_history", "words" and
 * "currentWordIndex". The words element is required, and the other two default to 0. deserialize
 * tracks which elements it has seen in a bitmask and then builds the WordBank. serialize leaves
 * out zero values unless the encoder asks for defaults. The file-level annotations allow the
 * kotlinx.serialization internal types used here.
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
import kotlinx.serialization.internal.throwMissingFieldException

object TrainingSerializer : GeneratedSerializer<WordBank> {
    /**
     * The element order fixes the indices 0, 1 and 2 used in both directions. The true flags mark
     * the elements as optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Training", this, 3).apply {
        addElement("id_history", true)
        addElement("words", false)
        addElement("currentWordIndex", true)
    }
    /**
     * Holds one serializer per element, in the same index order as the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(IntSerializer, JsonObjectToArrayTransformer, IntSerializer)
    }
    override fun deserialize(decoder: Decoder): WordBank {
        var bitMask0 = 0
        var idHistory: Int? = null
        var words: MutableList<TrainingWord>? = null
        var currentWordIndex: Int? = null
        val descriptor: SerialDescriptor = this.descriptor
        val inputComposite = decoder.beginStructure(descriptor)
        var decoding = true
        while (decoding) {
            // A return of -1 ends the structure. Each known index sets its own bit: 1 for the id,
            // 2 for the words and 4 for the word count.
            val index = inputComposite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    decoding = false
                }
                0 -> {
                    idHistory = inputComposite.decodeIntElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    // The current list is passed in, so a repeated "words" element is decoded
                    // against the earlier value.
                    words = inputComposite.decodeSerializableElement(descriptor, 1, JsonObjectToArrayTransformer, words) as MutableList<TrainingWord>?
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    currentWordIndex = inputComposite.decodeIntElement(descriptor, 2)
                    bitMask0 = bitMask0 or 4
                }
                else -> {
                    throw UnknownFieldException(index)
                }
            }
        }
        inputComposite.endStructure(descriptor)
        // Only the words bit is required, so input holding just "words" yields bitMask0 = 2 and
        // zeroes for both integers.
        if (2 != bitMask0 and 2) {
            throwMissingFieldException(bitMask0, 2, descriptor)
        }
        val wordBank = WordBank()
        // "id_history" fills id and "currentWordIndex" fills wordCount. The !! holds
        // because each bit is set only after its value is assigned.
        wordBank.id = if (bitMask0 and 1 == 0) 0 else idHistory!!
        wordBank.words = words!!
        wordBank.wordCount = if (bitMask0 and 4 == 0) 0 else currentWordIndex!!
        return wordBank
    }
    override fun serialize(encoder: Encoder, value: WordBank) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        // A zero id is written only when the encoder is set to encode defaults, which matches how
        // a missing value reads back as 0.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.id != 0) {
            composite.encodeIntElement(descriptor, 0, value.id)
        }
        composite.encodeSerializableElement(descriptor, 1, JsonObjectToArrayTransformer, value.words)
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.wordCount != 0) {
            composite.encodeIntElement(descriptor, 2, value.wordCount)
        }
        composite.endStructure(descriptor)
    }
}
