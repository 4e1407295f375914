/*
 * Converts ScoreWeights to and from a three-element structure of two floats and a token list.
 * Writing skips each element equal to its default unless the encoder asks for defaults. Reading
 * collects whichever elements arrive, marks each in a bit mask, and passes mask and values to the
 * ScoreWeights constructor. The tokens serializer comes from slot 2 of
 * ScoreWeights.lazySerializers in serialize, deserialize and childSerializers alike.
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
import kotlin.Lazy

/**
 * Reads and writes ScoreWeights as three optional elements. minScore is carried under "start" and
 * maxScore under "end".
 */
object PieceSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        // All three elements are optional (true), so absent keys leave start and end at 0.0f and
        // tokens null when the constructor is called.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.BookParagraph.Content.Sentence.Piece", this, 3)
        serialDescriptor.addElement("start", true)
        serialDescriptor.addElement("end", true)
        serialDescriptor.addElement("tokens", true)
        this.descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: Any) {
        val piece = value as ScoreWeights
        val end = piece.maxScore
        val start = piece.minScore
        val cls = this.descriptor
        val output = encoder.beginStructure(cls)
        // Only slot 2 of ScoreWeights.$childSerializers is used, for tokens. Its Lazy is resolved
        // on the first value access.
        val `$childSerializers`: Array<Lazy<KSerializer<Any>>> = ScoreWeights.lazySerializers as Array<Lazy<KSerializer<Any>>>
        // The same default-skipping rule applies here: +0.0f and an empty tag list are omitted
        // unless shouldEncodeElementDefault(cls) is true.
        if (output.shouldEncodeElementDefault(cls, 0) || start.compareTo(0.0f) != 0) {
            output.encodeFloatElement(cls, 0, start)
        }
        if (output.shouldEncodeElementDefault(cls, 1) || end.compareTo(0.0f) != 0) {
            output.encodeFloatElement(cls, 1, end)
        }
        // List equality is used, so any empty list counts as the default whatever its element
        // type.
        if (output.shouldEncodeElementDefault(cls, 2) || piece.tags != emptyList<Any>()) {
            output.encodeSerializableElement(
                cls,
                2,
                `$childSerializers`[2].value,
                piece.tags
            )
        }
        output.endStructure(cls)
    }

    override fun deserialize(decoder: Decoder): Any {
        val cls = this.descriptor
        val input = decoder.beginStructure(cls)
        val `$childSerializers`: Array<Lazy<KSerializer<Any>>> = ScoreWeights.lazySerializers as Array<Lazy<KSerializer<Any>>>
        // Locals start at the values an absent element keeps: 0.0f for the floats, null for
        // tokens.
        var start = 0.0f
        var more1 = 1
        // Mask bits are 1 for start, 2 for end and 4 for tokens, so all three present gives 7.
        var i = 0
        var tokens: List<Token?>? = null
        var end = 0.0f
        while (more1 != 0) {
            val index = input.decodeElementIndex(cls)
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            // Indices above 2 are rejected.
                            throw UnknownFieldException(index)
                        } else {
                            // Decoded through the shared list serializer and cast to
                            // List<Token?>?.
                            tokens = input.decodeSerializableElement(cls, 2, `$childSerializers`[2].value, tokens) as List<Token?>?
                            i = i or 4
                        }
                    } else {
                        end = input.decodeFloatElement(cls, 1)
                        i = i or 2
                    }
                } else {
                    start = input.decodeFloatElement(cls, 0)
                    i = i or 1
                }
            } else {
                more1 = 0
            }
        }
        input.endStructure(cls)
        // Mask first, then values in descriptor order; for example, input with only tokens gives
        // mask 4 with start and end at 0.0f.
        return ScoreWeights(i, start, end, tokens)
    }

    /**
     * The order must match the descriptor indices: start, end, tokens.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val `$childSerializers`: Array<Lazy<KSerializer<Any>>> = ScoreWeights.lazySerializers as Array<Lazy<KSerializer<Any>>>
        return arrayOf(Float.serializer(), Float.serializer(), `$childSerializers`[2].value)
    }
}
