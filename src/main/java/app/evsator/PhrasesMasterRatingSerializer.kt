/*
 * Hand-written serializer for PhrasesMasterRating that reads and writes five elements, each a
 * plain int or string. The descriptor fixes the element order, and deserialize, childSerializers
 * and serialize all rely on indices 0 to 4 mapping to the same properties. Decoding collects
 * values into locals and then assigns them to a freshly constructed object. Encoding skips any
 * element still at its default unless the format asks for defaults.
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

object PhrasesMasterRatingSerializer : GeneratedSerializer<PhrasesMasterRating> {
    /**
     * Every element is added with the optional flag set to true, so the input may leave out any of
     * them.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.PhrasesMasterRating", this, 5).apply {
        addElement("userId", true)
        addElement("name", true)
        addElement("user_email", true)
        addElement("withoutErrors", true)
        addElement("rating", true)
    }

    override fun deserialize(decoder: Decoder): PhrasesMasterRating {
        val composite = decoder.beginStructure(descriptor)
        var streak = 0
        var name: String? = null
        var code: String? = null
        var completedCount = 0
        var totalScore = 0
        var shouldDecode = true
        var field: Int
        // Loops until decodeElementIndex returns -1 at the end of the structure; any index outside
        // 0..4 throws UnknownFieldException.
        while (shouldDecode) {
            field = composite.decodeElementIndex(descriptor)
            when (field) {
                0 -> streak = composite.decodeIntElement(descriptor, 0)
                1 -> name = composite.decodeStringElement(descriptor, 1)
                2 -> code = composite.decodeStringElement(descriptor, 2)
                3 -> completedCount = composite.decodeIntElement(descriptor, 3)
                4 -> totalScore = composite.decodeIntElement(descriptor, 4)
                -1 -> shouldDecode = false
                else -> throw UnknownFieldException(field)
            }
        }
        // endStructure has to follow the loop so the decoder closes the object before the result
        // is built.
        composite.endStructure(descriptor)
        // Elements missing from the input keep their defaults (0 or "")
        val rating = PhrasesMasterRating()
        rating.id = streak
        rating.title = name ?: ""
        rating.code = code ?: ""
        rating.count = completedCount
        rating.score = totalScore
        return rating
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        Int.serializer()
    )

    override fun serialize(encoder: Encoder, value: PhrasesMasterRating) {
        val output = encoder.beginStructure(descriptor)
        // Each element is written only if the encoder wants defaults or the value differs from its
        // default. For example, a rating with id 0 omits the userId key when defaults are not
        // encoded.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.id != 0) {
            output.encodeIntElement(descriptor, 0, value.id)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.title != "") {
            output.encodeStringElement(descriptor, 1, value.title)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.code != "") {
            output.encodeStringElement(descriptor, 2, value.code)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.count != 0) {
            output.encodeIntElement(descriptor, 3, value.count)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.score != 0) {
            output.encodeIntElement(descriptor, 4, value.score)
        }
        output.endStructure(descriptor)
    }
}
