/*
 * Converts between a five-element string record and ContactCard, with element expr going to email,
 * baseForm to name, translation to website, postId to address and pieceIndex to phone. The
 * descriptor built in init fixes each element's index. deserialize collects each element into a
 * local and sets a seenMask bit, then copies the locals into a new ContactCard. serialize reads
 * the same five properties back and writes each under the same index, so a value read by one
 * method comes out of the other under the same element name.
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

/**
 * Serializes ContactCard under a descriptor name ending in Expression. All five elements are
 * strings whose default is "".
 */
object ExpressionSerializer : GeneratedSerializer<ContactCard> {

    override val descriptor: SerialDescriptor

    /**
     * The order of addElement calls gives expr index 0 through pieceIndex index 4, matching the
     * when branches and the encode calls. Every element is flagged true, and deserialize never
     * fails on a missing one.
     */
    init {
        val generatedDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Videopuzzle.Subtitle.Expression", this, 5)
        generatedDescriptor.addElement("expr", true)
        generatedDescriptor.addElement("baseForm", true)
        generatedDescriptor.addElement("translation", true)
        generatedDescriptor.addElement("postId", true)
        generatedDescriptor.addElement("pieceIndex", true)
        descriptor = generatedDescriptor
    }

    /**
     * Positions follow the descriptor indexes. All five are plain StringSerializer, so no element
     * accepts an encoded null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer
        )
    }

    override fun deserialize(decoder: Decoder): ContactCard {
        val input = decoder.beginStructure(descriptor)
        var expr = ""
        var reading = true
        // Bit n of seenMask marks element n as read.
        var seenMask = 0
        var baseForm = ""
        var translation = ""
        var postId = ""
        // pieceIndex is a string here, while Subtitle reads its element 5 as an integer.
        var pieceIndex = ""
        // Elements may arrive in any order the decoder reports. A repeated index overwrites the
        // earlier value in its local, and its mask bit is simply set again.
        while (reading) {
            // -1 ends the loop. An index outside 0..4 throws UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    expr = input.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    baseForm = input.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or 2
                }
                2 -> {
                    translation = input.decodeStringElement(descriptor, 2)
                    seenMask = seenMask or 4
                }
                3 -> {
                    postId = input.decodeStringElement(descriptor, 3)
                    seenMask = seenMask or 8
                }
                4 -> {
                    pieceIndex = input.decodeStringElement(descriptor, 4)
                    seenMask = seenMask or 16
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // A missing element leaves its field at "". Because serialize skips any field equal to "", an
        // empty string and an absent element read back the same.
        val expression = ContactCard()
        // When the bit is clear the local still holds its starting "", so both branches give the
        // same result. A changed starting value for a local would make the two paths differ.
        if ((seenMask and 1) == 0) {
            expression.email = ""
        } else {
            expression.email = expr
        }
        if ((seenMask and 2) == 0) {
            expression.name = ""
        } else {
            expression.name = baseForm
        }
        if ((seenMask and 4) == 0) {
            expression.website = ""
        } else {
            expression.website = translation
        }
        if ((seenMask and 8) == 0) {
            expression.address = ""
        } else {
            expression.address = postId
        }
        if ((seenMask and 16) == 0) {
            expression.phone = ""
        } else {
            expression.phone = pieceIndex
        }
        return expression
    }

    override fun serialize(encoder: Encoder, value: ContactCard) {
        val translation = value.website
        val baseForm = value.name
        val expr = value.email
        // The three locals above and the inline reads of address and phone each read a property
        // once. Every write goes through output between beginStructure and endStructure.
        val output = encoder.beginStructure(descriptor)
        // With shouldEncodeElementDefault false, only non-empty strings are written, in index order 0 to 4.
        if (output.shouldEncodeElementDefault(descriptor, 0) || expr != "") {
            output.encodeStringElement(descriptor, 0, expr)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || baseForm != "") {
            output.encodeStringElement(descriptor, 1, baseForm)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || translation != "") {
            output.encodeStringElement(descriptor, 2, translation)
        }
        // Example: with email "a" and the other four "", and defaults not forced, only element 0
        // is written. deserialize then sets the other four properties back to "".
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.address != "") {
            output.encodeStringElement(descriptor, 3, value.address)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.phone != "") {
            output.encodeStringElement(descriptor, 4, value.phone)
        }
        output.endStructure(descriptor)
    }
}
