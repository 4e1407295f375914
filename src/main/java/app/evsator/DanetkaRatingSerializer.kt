/*
 * Encodes and decodes DanetkaRating as four optional elements: the integers userId, gamesCount and
 * score, plus a nested user that DanetkaRatingUserSerializer handles and that may be null.
 * Decoding records which elements arrived in seenFields, then fills absent ones with 0 or null.
 * Encoding leaves out values equal to those defaults unless the format asks for them. The index
 * order set in init is shared by every method below.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object DanetkaRatingSerializer : GeneratedSerializer<DanetkaRating> {
    override val descriptor: SerialDescriptor

    init {
        val descriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DanetkaRating", this, 4)
        descriptor.addElement("userId", true)
        descriptor.addElement("gamesCount", true)
        descriptor.addElement("score", true)
        descriptor.addElement("user", true)
        this.descriptor = descriptor
    }

    override fun deserialize(decoder: Decoder): DanetkaRating {
        val descriptor = descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        var reading = true
        // Nullable because the user element may be absent or given as null; both cases leave
        // rating.user null.
        var user: DanetkaRating.User? = null
        // bit n is set once element n has been read
        var seenFields = 0
        var userId = 0
        var gamesCount = 0
        var score = 0
        while (reading) {
            // Loops until the decoder reports -1; indices 0 to 3 are read, and any other index
            // throws UnknownFieldException.
            val readSize = beginStructure.decodeElementIndex(descriptor)
            if (readSize != -1) {
                if (readSize == 0) {
                    userId = beginStructure.decodeIntElement(descriptor, 0)
                    seenFields = seenFields or 1
                } else if (readSize == 1) {
                    gamesCount = beginStructure.decodeIntElement(descriptor, 1)
                    seenFields = seenFields or 2
                } else if (readSize == 2) {
                    score = beginStructure.decodeIntElement(descriptor, 2)
                    seenFields = seenFields or 4
                } else if (readSize == 3) {
                    // The user read so far is passed as the previous value, and the nullable call
                    // accepts an explicit null in the input.
                    user = beginStructure.decodeNullableSerializableElement(descriptor, 3, DanetkaRatingUserSerializer, user)
                    seenFields = seenFields or 8
                } else {
                    throw UnknownFieldException(readSize)
                }
            } else {
                reading = false
            }
        }
        beginStructure.endStructure(descriptor)
        // Applies defaults for missing bits; for example, input with only userId 5 and user gives
        // seenFields 1 or 8 = 9, so gamesCount and score stay 0.
        val rating = DanetkaRating()
        if (seenFields and 1 == 0) {
            rating.userId = 0
        } else {
            rating.userId = userId
        }
        if (seenFields and 2 == 0) {
            rating.gamesCount = 0
        } else {
            rating.gamesCount = gamesCount
        }
        if (seenFields and 4 == 0) {
            rating.score = 0
        } else {
            rating.score = score
        }
        if (seenFields and 8 == 0) {
            rating.user = null
        } else {
            rating.user = user
        }
        return rating
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The last entry is wrapped with nullable to match element 3, which may hold null.
        return arrayOf(Int.serializer(), Int.serializer(), Int.serializer(), DanetkaRatingUserSerializer.nullable)
    }

    override fun serialize(encoder: Encoder, value: DanetkaRating) {
        val user = value.user
        val score = value.score
        val gamesCount = value.gamesCount
        val userId = value.userId
        val descriptor = descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || userId != 0) {
            beginStructure.encodeIntElement(descriptor, 0, userId)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || gamesCount != 0) {
            beginStructure.encodeIntElement(descriptor, 1, gamesCount)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || score != 0) {
            beginStructure.encodeIntElement(descriptor, 2, score)
        }
        // A null user is the default, so it is written only when the format asks for defaults; a
        // non-null user is encoded as a nested DanetkaRating.User structure.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || user != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 3, DanetkaRatingUserSerializer, user)
        }
        beginStructure.endStructure(descriptor)
    }
}
