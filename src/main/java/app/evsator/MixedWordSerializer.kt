/*
 * Serializes MixedWord as a two-element structure, "value" and "correct", and both elements are
 * required. Decoding gathers whichever elements appear plus a seen-bitmask and then hands all
 * three to MixedWord's secondary constructor, which throws if either element is absent. Encoding
 * always writes both elements.
 */
@file:OptIn(InternalSerializationApi::class)

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object MixedWordSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        // Passing false marks both elements as required, which is the descriptor the missing-field
        // exception reports against.
        val b = PluginGeneratedSerialDescriptor("app.EvsaTor.Exercise.Subtitle.Puzzle.MixedWord", this, 2)
        b.addElement("value", false)
        b.addElement("correct", false)
        descriptor = b
    }

    override fun deserialize(decoder: Decoder): Any {
        val desc = descriptor
        val beginStructure = decoder.beginStructure(desc)
        var word: String? = null
        // bit n is set once element n has been read
        var bitmask = 0
        // The false default is only a placeholder: if "correct" never arrives, bit 1 stays clear
        // and the constructor throws before the value is used.
        var isCorrect = false
        var decodeElementIndex = true
        while (decodeElementIndex) {
            when (val index = beginStructure.decodeElementIndex(desc)) {
                0 -> {
                    word = beginStructure.decodeStringElement(desc, 0)
                    bitmask = bitmask or 1
                }

                1 -> {
                    isCorrect = beginStructure.decodeBooleanElement(desc, 1)
                    bitmask = bitmask or 2
                }

                -1 -> decodeElementIndex = false
                else -> throw UnknownFieldException(index)
            }
        }
        beginStructure.endStructure(desc)
        return MixedWord(word, bitmask, isCorrect)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf<KSerializer<*>>(String.serializer(), Boolean.serializer())

    override fun serialize(encoder: Encoder, value: Any) {
        val word = value as MixedWord
        val desc = descriptor
        val beginStructure = encoder.beginStructure(desc)
        // Both elements are written every time, since neither has a default that could be skipped.
        beginStructure.encodeStringElement(desc, 0, word.value)
        beginStructure.encodeBooleanElement(desc, 1, word.correct)
        beginStructure.endStructure(desc)
    }
}
