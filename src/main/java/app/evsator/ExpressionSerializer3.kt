/*
 * Maps a three-element structure to Word2: "expr" goes to word, "baseForm" to translation and
 * "translation" to example. Elements may arrive in any order or be absent. A bitmask records which
 * elements were read, and any element that was not read ends up as an empty string. When
 * serializing, empty strings are left out unless the format asks for defaults, so a round trip
 * gives back the same values.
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

object ExpressionSerializer3 : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    /**
     * Every element is added as optional (true), so a missing key never raises a missing-field
     * error during decoding.
     */
    init {
        val b = PluginGeneratedSerialDescriptor("app.EvsaTor.Exercise.Subtitle.Expression", this, 3)
        b.addElement("expr", true)
        b.addElement("baseForm", true)
        b.addElement("translation", true)
        descriptor = b
    }

    override fun deserialize(decoder: Decoder): Any {
        val desc = descriptor
        val beginStructure = decoder.beginStructure(desc)
        var word: String? = null
        var translation: String? = null
        var example: String? = null
        // bit n is set once element n has been read
        var flag = 0
        var decodeElementIndex = true
        while (decodeElementIndex) {
            // Each pass either consumes one known element, ends the loop on -1, or throws on any
            // index outside 0..2.
            when (val index = beginStructure.decodeElementIndex(desc)) {
                0 -> {
                    word = beginStructure.decodeStringElement(desc, 0)
                    flag = flag or 1
                }

                1 -> {
                    translation = beginStructure.decodeStringElement(desc, 1)
                    flag = flag or 2
                }

                2 -> {
                    example = beginStructure.decodeStringElement(desc, 2)
                    flag = flag or 4
                }

                -1 -> decodeElementIndex = false
                else -> throw UnknownFieldException(index)
            }
        }
        beginStructure.endStructure(desc)
        val expression = Word2()
        // For example, the input {"expr":"go"} leaves flag at 1, giving word "go", translation ""
        // and example "". The !! cannot fail, because a bit is set only after its string was
        // decoded.
        expression.word = if (flag and 1 == 0) "" else word!!
        expression.translation = if (flag and 2 == 0) "" else translation!!
        expression.example = if (flag and 4 == 0) "" else example!!
        return expression
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf<KSerializer<*>>(String.serializer(), String.serializer(), String.serializer())

    override fun serialize(encoder: Encoder, value: Any) {
        // The value is cast unchecked, so a non-Word2 value throws ClassCastException.
        val expression = value as Word2
        val example = expression.example
        val translation = expression.translation
        val word = expression.word
        val desc = descriptor
        val beginStructure = encoder.beginStructure(desc)
        // Omitting an empty string is lossless, because deserialize restores any absent element as
        // "".
        if (beginStructure.shouldEncodeElementDefault(desc, 0) || word != "") beginStructure.encodeStringElement(desc, 0, word)
        if (beginStructure.shouldEncodeElementDefault(desc, 1) || translation != "") beginStructure.encodeStringElement(desc, 1, translation)
        if (beginStructure.shouldEncodeElementDefault(desc, 2) || example != "") beginStructure.encodeStringElement(desc, 2, example)
        beginStructure.endStructure(desc)
    }
}
