/*
 * Encodes and decodes CrosswordsRating.CurrentUserRating as five optional elements: rownum,
 * sum_points, sum_complete_words, user_id and name. The element order in the init descriptor
 * defines the indices shared by the decode loop, the bits in seenFields, the childSerializers
 * array and the encode calls, so they must change together. Integers default to 0 and name to an
 * empty string. serialize skips values equal to these defaults unless the format asks for
 * defaults, and deserialize fills the same defaults back in.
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

object CurrentUserRatingSerializer : GeneratedSerializer<CrosswordsRating.CurrentUserRating> {
    override val descriptor: SerialDescriptor

    init {
        // Element names are the snake-case keys, which differ from the camel-case properties they
        // fill, such as sum_points into sumPoints.
        val descriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.CrosswordsRating.CurrentUserRating", this, 5)
        descriptor.addElement("rownum", true)
        descriptor.addElement("sum_points", true)
        descriptor.addElement("sum_complete_words", true)
        descriptor.addElement("user_id", true)
        descriptor.addElement("name", true)
        this.descriptor = descriptor
    }

    override fun deserialize(decoder: Decoder): CrosswordsRating.CurrentUserRating {
        val descriptor = descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        var reading = true
        var name: String? = null
        // bit n is set once element n has been read
        var seenFields = 0
        var userId = 0
        var sumCompleteWords = 0
        var sumPoints = 0
        var rownum = 0
        // Each pass decodes the element whose index the decoder returns and sets its bit; -1 ends
        // the loop, and any index above 4 throws UnknownFieldException.
        while (reading) {
            val readSize = beginStructure.decodeElementIndex(descriptor)
            when {
                readSize == -1 -> {
                    reading = false
                }
                readSize == 0 -> {
                    rownum = beginStructure.decodeIntElement(descriptor, 0)
                    seenFields = seenFields or 1
                }
                readSize == 1 -> {
                    sumPoints = beginStructure.decodeIntElement(descriptor, 1)
                    seenFields = seenFields or 2
                }
                readSize == 2 -> {
                    sumCompleteWords = beginStructure.decodeIntElement(descriptor, 2)
                    seenFields = seenFields or 4
                }
                readSize == 3 -> {
                    userId = beginStructure.decodeIntElement(descriptor, 3)
                    seenFields = seenFields or 8
                }
                readSize == 4 -> {
                    name = beginStructure.decodeStringElement(descriptor, 4)
                    seenFields = seenFields or 16
                }
                else -> {
                    throw UnknownFieldException(readSize)
                }
            }
        }
        beginStructure.endStructure(descriptor)
        // Each field takes the decoded value only if its bit is set. For input with just
        // sum_points 40 and a name, seenFields is 2 or 16 = 18, so sumPoints is 40, name is taken,
        // and rownum, sumCompleteWords and userId stay 0.
        val rating = CrosswordsRating.CurrentUserRating()
        if (seenFields and 1 == 0) {
            rating.rownum = 0
        } else {
            rating.rownum = rownum
        }
        if (seenFields and 2 == 0) {
            rating.sumPoints = 0
        } else {
            rating.sumPoints = sumPoints
        }
        if (seenFields and 4 == 0) {
            rating.sumCompleteWords = 0
        } else {
            rating.sumCompleteWords = sumCompleteWords
        }
        if (seenFields and 8 == 0) {
            rating.userId = 0
        } else {
            rating.userId = userId
        }
        if (seenFields and 16 == 0) {
            rating.name = ""
        } else {
            // name is non-null here because bit 16 is set only right after decodeStringElement
            // assigns it.
            rating.name = name!!
        }
        return rating
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Positions follow the descriptor indices: four Int serializers for elements 0 to 3, then
        // String for name.
        return arrayOf(Int.serializer(), Int.serializer(), Int.serializer(), Int.serializer(), String.serializer())
    }

    override fun serialize(encoder: Encoder, value: CrosswordsRating.CurrentUserRating) {
        val name = value.name
        val userId = value.userId
        val sumCompleteWords = value.sumCompleteWords
        val sumPoints = value.sumPoints
        val rownum = value.rownum
        val descriptor = descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        // Each element is written only when the format requests defaults or the value differs from
        // its default. Under a format that omits defaults, a rating of all zeros with an empty
        // name therefore encodes as an empty structure.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || rownum != 0) {
            beginStructure.encodeIntElement(descriptor, 0, rownum)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || sumPoints != 0) {
            beginStructure.encodeIntElement(descriptor, 1, sumPoints)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || sumCompleteWords != 0) {
            beginStructure.encodeIntElement(descriptor, 2, sumCompleteWords)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || userId != 0) {
            beginStructure.encodeIntElement(descriptor, 3, userId)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 4) || name != "") {
            beginStructure.encodeStringElement(descriptor, 4, name)
        }
        beginStructure.endStructure(descriptor)
    }
}
