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

/**
 * Serializer for [Exercise2], the entries of Exercise3.subtitles (LazyFactory 13). Exercise2's only
 * field, explanation, is stamped with the exercise's id after reading (Exercise3.subtitlesWithExerciseId,
 * as Podcast stamps the transient Episode.summary), so like summary it is not serialized. The entry's
 * own fields stand nowhere in the tree, so the descriptor has no elements: no key is invented, and
 * an entry reads as an empty Exercise2.
 */
object MixedSerializer : GeneratedSerializer<Exercise2> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.evsator.Exercise2", this, 0)

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf()

    override fun serialize(encoder: Encoder, value: Exercise2) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Exercise2 {
        val input = decoder.beginStructure(descriptor)
        when (val index = input.decodeElementIndex(descriptor)) {
            -1 -> {}
            else -> throw UnknownFieldException(index)
        }
        input.endStructure(descriptor)
        return Exercise2()
    }
}
