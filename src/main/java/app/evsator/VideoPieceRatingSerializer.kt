/*
 * Converts ScoreRecord to and from a five-element structure with the serial name
 * "app.EvsaTor.VideoPieceRating". The descriptor fixes indices 0 to 4 for userId, name, solveTime,
 * mistakesCount and position, and serialize, deserialize and childSerializers all address fields
 * by those indices, so the four must change together. Encoding skips fields that hold zero or
 * empty values. Decoding records each field it reads in a bitmask, then fills a freshly built
 * ScoreRecord through its setters.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * The internal opt-in covers GeneratedSerializer and PluginGeneratedSerialDescriptor, and the
 * experimental opt-in covers shouldEncodeElementDefault.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object VideoPieceRatingSerializer : GeneratedSerializer<ScoreRecord> {
    /**
     * All five elements are optional, so an empty object yields a rating with zero and empty
     * values.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.VideoPieceRating", this, 5).also {
            // Each name is the key the format reads and writes, and its index is its position in
            // this list.
            it.addElement("userId", true)
            it.addElement("name", true)
            it.addElement("solveTime", true)
            it.addElement("mistakesCount", true)
            it.addElement("position", true)
        }

    /**
     * Each field is written only when it differs from its default, or when the format asks for
     * defaults.
     */
    override fun serialize(encoder: Encoder, value: ScoreRecord) {
        val output = encoder.beginStructure(descriptor)
        // For example, userId 0 under a format that does not encode defaults is omitted, and
        // decoding the missing key gives 0 again, so the round trip holds.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.userId != 0) {
            output.encodeIntElement(descriptor, 0, value.userId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.name != "") {
            output.encodeStringElement(descriptor, 1, value.name)
        }
        // compareTo is used instead of !=, so a solveTime of NaN or -0f counts as differing from
        // 0f and is written.
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.solveTime.compareTo(0f) != 0) {
            output.encodeFloatElement(descriptor, 2, value.solveTime)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.mistakesCount != 0) {
            output.encodeIntElement(descriptor, 3, value.mistakesCount)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.position != 0) {
            output.encodeIntElement(descriptor, 4, value.position)
        }
        // This closing call is made whether or not any element was written, so a record with all
        // default values still encodes as an empty structure.
        output.endStructure(descriptor)
    }

    /**
     * Locals start at the defaults; the bitmask, not these values, decides what is assigned at the
     * end.
     */
    override fun deserialize(decoder: Decoder): ScoreRecord {
        val input = decoder.beginStructure(descriptor)
        var userId: Int
        var name: String
        var solveTime: Float
        var mistakesCount: Int
        var position: Int
        // Bits 0x1, 0x2, 0x4, 0x8 and 0x10 stand for elements 0 to 4 in order.
        var bitMask = 0

        userId = 0
        name = ""
        solveTime = 0f
        mistakesCount = 0
        position = 0

        var done = false
        while (!done) {
            // Keys may arrive in any order; an index outside 0..4 throws UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                // DECODE_DONE is the only exit from the loop, so every element the decoder offers
                // is handled before the record is built.
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    userId = input.decodeIntElement(descriptor, 0)
                    bitMask = bitMask or 0x1
                }
                1 -> {
                    name = input.decodeStringElement(descriptor, 1)
                    bitMask = bitMask or 0x2
                }
                2 -> {
                    solveTime = input.decodeFloatElement(descriptor, 2)
                    bitMask = bitMask or 0x4
                }
                3 -> {
                    mistakesCount = input.decodeIntElement(descriptor, 3)
                    bitMask = bitMask or 0x8
                }
                4 -> {
                    position = input.decodeIntElement(descriptor, 4)
                    bitMask = bitMask or 0x10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // This call must come after the loop so the decoder finishes the structure before the
        // record is built.
        input.endStructure(descriptor)

        // A missing element is given the same fixed default here, while a zero or empty value that
        // was present is taken as read.
        return ScoreRecord().also {
            // For example, input holding only "position": 3 sets just 0x10, so userId, name,
            // solveTime and mistakesCount get 0, "", 0f and 0, and position gets 3.
            if (bitMask and 0x1 == 0) {
                it.userId = 0
            } else {
                it.userId = userId
            }
            if (bitMask and 0x2 == 0) {
                it.name = ""
            } else {
                it.name = name
            }
            if (bitMask and 0x4 == 0) {
                it.solveTime = 0f
            } else {
                it.solveTime = solveTime
            }
            if (bitMask and 0x8 == 0) {
                it.mistakesCount = 0
            } else {
                it.mistakesCount = mistakesCount
            }
            if (bitMask and 0x10 == 0) {
                it.position = 0
            } else {
                it.position = position
            }
        }
    }

    /**
     * The order matches the descriptor, with the Float serializer at index 2 and Int at 0, 3 and
     * 4.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Int.serializer(), String.serializer(), Float.serializer(), Int.serializer(), Int.serializer())
}
