/*
 * Converts Token to and from a two-string structure, text then after. Writing emits both strings
 * in index order. Reading accepts them in any order, records each in a mask, and leaves the
 * missing-field check to Token's constructor, which reports against this descriptor.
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

/**
 * Both elements are marked required (isOptional false), and serialize always writes both with no
 * default skipping.
 */
object TokenSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        // Token passes this descriptor to throwMissingFieldException, so these element names are
        // what a missing-field error reports.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.BookParagraph.Content.Sentence.Piece.Token", this, 2)
        serialDescriptor.addElement("text", false)
        serialDescriptor.addElement("after", false)
        this.descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // The cast throws ClassCastException for any value that is not a Token.
        val token = value as Token
        val cls = this.descriptor
        val output = encoder.beginStructure(cls)
        output.encodeStringElement(cls, 0, token.text)
        output.encodeStringElement(cls, 1, token.after)
        output.endStructure(cls)
    }

    override fun deserialize(decoder: Decoder): Any {
        val cls = this.descriptor
        val input = decoder.beginStructure(cls)
        // Mask bits are 1 for text and 2 for after. Token's constructor throws unless both are
        // set, giving a mask of 3.
        var more1 = 1
        var i = 0
        var text: String? = null
        var after: String? = null
        while (more1 != 0) {
            val index = input.decodeElementIndex(cls)
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        // Any index other than 0, 1 or -1 is rejected.
                        throw UnknownFieldException(index)
                    } else {
                        after = input.decodeStringElement(cls, 1)
                        i = i or 2
                    }
                } else {
                    text = input.decodeStringElement(cls, 0)
                    i = i or 1
                }
            } else {
                more1 = 0
            }
        }
        input.endStructure(cls)
        // For example, input with only after gives mask 2, and since 3 != (2 and 3) the
        // constructor throws before casting text.
        return Token(i, text, after)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // One String serializer per element, in index order: text, then after.
        return arrayOf(
            String.serializer(),
            String.serializer()
        )
    }
}
