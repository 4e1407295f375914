/*
 * Converts Expression to and from a structure with two required string elements, word and
 * translation, using kotlinx.serialization. serialize writes both in index order. deserialize
 * reads them into nullable locals, marks each one in seenMask, and builds an Expression only when
 * both bits are set.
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
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Both elements are registered with false, unlike the defaulted serializers, and both are always
 * written.
 */
object ExpressionSerializer2: GeneratedSerializer<Expression>{
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Audiopuzzle.Expression", this, 2)
        .apply {
            // The false flag makes the element required. It pairs with the 0x00000003 mask checked
            // after decoding.
            addElement("word", false)
            addElement("translation", false)
        }
    override fun serialize(encoder: Encoder, value: Expression) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.word)
        output.encodeStringElement(descriptor, 1, value.translation)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Expression {
        val input = decoder.beginStructure(descriptor)
        // bit n is set once element n has been read
        var seenMask = 0
        var wordBe: String? = null
        var translationBe: String? = null
        var reading = true
        while (reading) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> {
                    // A repeated word key overwrites wordBe with the later string. translation
                    // behaves the same way below.
                    wordBe = input.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or 0x00000001
                }
                1 -> {
                    translationBe = input.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or 0x00000002
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Missing elements leave null values. seenMask is checked against both elements, so a
        // missing one is reported before the constructor is reached.
        if (seenMask != 0x00000003) throwMissingFieldException(seenMask, 0x00000003, descriptor)
        // The !! operators cannot throw here: the mask check above ensures both locals were
        // assigned, and decodeStringElement returns non-null strings.
        return Expression(
            wordBe!!,
            translationBe!!
        )
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer
    )
}
