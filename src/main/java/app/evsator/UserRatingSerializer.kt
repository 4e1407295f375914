/*
 * Encodes and decodes CrosswordsRating.UserRating as four optional elements: user_id,
 * sum_complete_words, sum_points and name. The indices here differ from
 * CurrentUserRatingSerializer, where sum_points is element 1 rather than 2, so bit values and
 * indices cannot be copied between the two. Missing integers decode to 0 and a missing name to an
 * empty string. serialize omits exactly those defaults unless the format requests them.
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

object UserRatingSerializer : GeneratedSerializer<CrosswordsRating.UserRating> {
    override val descriptor: SerialDescriptor

    init {
        // Element order sets index 0 to user_id, 1 to sum_complete_words, 2 to sum_points and 3 to
        // name. The decode branches, the seenFields bits 1, 2, 4 and 8, and childSerializers all
        // follow this order.
        val descriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.CrosswordsRating.UserRating", this, 4)
        descriptor.addElement("user_id", true)
        descriptor.addElement("sum_complete_words", true)
        descriptor.addElement("sum_points", true)
        descriptor.addElement("name", true)
        this.descriptor = descriptor
    }

    override fun deserialize(decoder: Decoder): CrosswordsRating.UserRating {
        val descriptor = descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        var reading = true
        var name: String? = null
        // bit n is set once element n has been read
        var seenFields = 0
        var userId = 0
        var sumPoints = 0
        var sumCompleteWords = 0
        while (reading) {
            // Reads elements in input order until -1; any returned index outside 0 to 3 throws
            // UnknownFieldException.
            val readSize = beginStructure.decodeElementIndex(descriptor)
            if (readSize != -1) {
                if (readSize == 0) {
                    userId = beginStructure.decodeIntElement(descriptor, 0)
                    seenFields = seenFields or 1
                } else if (readSize == 1) {
                    sumCompleteWords = beginStructure.decodeIntElement(descriptor, 1)
                    seenFields = seenFields or 2
                } else if (readSize == 2) {
                    sumPoints = beginStructure.decodeIntElement(descriptor, 2)
                    seenFields = seenFields or 4
                } else if (readSize == 3) {
                    name = beginStructure.decodeStringElement(descriptor, 3)
                    seenFields = seenFields or 8
                } else {
                    throw UnknownFieldException(readSize)
                }
            } else {
                reading = false
            }
        }
        beginStructure.endStructure(descriptor)
        // For input with only user_id 12 and sum_points 300, seenFields is 1 or 4 = 5, so userId
        // is 12, sumPoints is 300, sumCompleteWords is 0 and name is an empty string.
        val rating = CrosswordsRating.UserRating()
        if (seenFields and 1 == 0) {
            rating.userId = 0
        } else {
            rating.userId = userId
        }
        if (seenFields and 2 == 0) {
            rating.sumCompleteWords = 0
        } else {
            rating.sumCompleteWords = sumCompleteWords
        }
        if (seenFields and 4 == 0) {
            rating.sumPoints = 0
        } else {
            rating.sumPoints = sumPoints
        }
        if (seenFields and 8 == 0) {
            rating.name = ""
        } else {
            // name is non-null here because bit 8 is set only right after decodeStringElement
            // assigns it.
            rating.name = name!!
        }
        return rating
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Int.serializer(), Int.serializer(), Int.serializer(), String.serializer())
    }

    override fun serialize(encoder: Encoder, value: CrosswordsRating.UserRating) {
        val name = value.name
        val sumPoints = value.sumPoints
        val sumCompleteWords = value.sumCompleteWords
        val userId = value.userId
        val descriptor = descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        // Each check writes the element when the format requests defaults or the value differs
        // from its default, the same 0 and empty string that deserialize supplies for missing
        // elements.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || userId != 0) {
            beginStructure.encodeIntElement(descriptor, 0, userId)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || sumCompleteWords != 0) {
            beginStructure.encodeIntElement(descriptor, 1, sumCompleteWords)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || sumPoints != 0) {
            beginStructure.encodeIntElement(descriptor, 2, sumPoints)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || name != "") {
            beginStructure.encodeStringElement(descriptor, 3, name)
        }
        beginStructure.endStructure(descriptor)
    }
}
