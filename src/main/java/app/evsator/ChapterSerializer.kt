/*
 * Reads and writes Episode as a structure of seven optional keys, reaching into the serialization
 * library's internal API. descriptor fixes each key's index, and childSerializers, serialize and
 * deserialize all address elements by those same indices, so the four must change together.
 * Decoding starts from a fresh Episode() and overwrites only the keys present, while encoding
 * skips values still at their default unless the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for [Episode] (ChapterSerializerHolder is its Companion; not app.EvsaTor.ChapterSerializer,
 * which is BigText's companion). Keys: the names Episode's getters give (name, entryId, wordCount,
 * source, hash), else the field name without its type prefix (words, types), in the order Episode
 * declares them; types uses slot 5 of Episode.lazySerializers (SerializerProvider2 15). The
 * transient summary is not serialized.
 */
object ChapterSerializer : GeneratedSerializer<Episode> {
    /**
     * This is a getter, so the lazy slot is read on each use rather than when this object is first
     * initialized; the cast to a list serializer is unchecked.
     */
    private val typesSerializer get() = Episode.lazySerializers[5].value as KSerializer<List<*>>

    /**
     * The second argument true marks each element optional, which lets input omit any key without
     * failing.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.evsator.Episode", this, 7).apply {
            addElement("name", true)
            addElement("entryId", true)
            addElement("wordCount", true)
            addElement("source", true)
            addElement("words", true)
            addElement("types", true)
            addElement("hash", true)
        }

    /**
     * The array order must match the descriptor's indices; only slot 2 is non-nullable, since
     * wordCount is a plain Int.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer.nullable, StringSerializer.nullable, IntSerializer, StringSerializer.nullable,
        StringSerializer.nullable, typesSerializer.nullable, StringSerializer.nullable
    )

    override fun serialize(encoder: Encoder, value: Episode) {
        val output = encoder.beginStructure(descriptor)
        // Each element is written when the format wants defaults or the value differs from its
        // default (null, or 0 for wordCount); for example, an Episode with only strName set
        // encodes just the name key.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.strName != null) output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.strName)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.strEntryId != null) output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.strEntryId)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.intWordCount != 0) output.encodeIntElement(descriptor, 2, value.intWordCount)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.strSource != null) output.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.strSource)
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.strWords != null) output.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.strWords)
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.lstTypes != null) output.encodeNullableSerializableElement(descriptor, 5, typesSerializer, value.lstTypes)
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.strHash != null) output.encodeNullableSerializableElement(descriptor, 6, StringSerializer, value.strHash)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Episode {
        val input = decoder.beginStructure(descriptor)
        val episode = Episode()
        while (true) {
            // The loop ends when decodeElementIndex returns -1, and an index outside 0 to 6
            // throws; a repeated key overwrites the earlier value.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                // The current field value is passed as the previous value, so decoding starts from
                // Episode()'s default.
                0 -> episode.strName = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, episode.strName)
                1 -> episode.strEntryId = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, episode.strEntryId)
                2 -> episode.intWordCount = input.decodeIntElement(descriptor, 2)
                3 -> episode.strSource = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer, episode.strSource)
                4 -> episode.strWords = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, episode.strWords)
                5 -> episode.lstTypes = input.decodeNullableSerializableElement(descriptor, 5, typesSerializer, episode.lstTypes)
                6 -> episode.strHash = input.decodeNullableSerializableElement(descriptor, 6, StringSerializer, episode.strHash)
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure must follow the loop so the decoder can finish reading the structure before
        // the Episode is returned.
        input.endStructure(descriptor)
        return episode
    }
}
