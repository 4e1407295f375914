/*
 * Converts a Podcast to and from a structure of twenty optional elements: the fourteen preview
 * elements come first, named and typed as PodcastPreviewSerializer names and types them, and then
 * come version, segments, translations, language, sourceUrl and phrases. serialize writes the
 * preview part through PodcastPreview.write and then Podcast's own six properties. deserialize
 * collects the preview values into an array with a presence bitmask, builds the Podcast from them
 * and then assigns the six properties. An index means the same element in descriptor,
 * childSerializers, serialize and deserialize, so moving or adding an element means changing all
 * four.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for [Podcast]: the preview's fourteen elements as PodcastPreviewSerializer reads them
 * (0..13), then the podcast's own properties under their property names, as the plugin's
 * @Serializable on the class names them (14..19; the lists use Podcast.childSerializers 15 and 19).
 */
object PodcastSerializer : GeneratedSerializer<Podcast> {

    /**
     * Number of preview elements. Indexes 0 until BASE belong to the preview, and 14..19 belong to
     * Podcast itself.
     */
    private const val BASE = 14
    /**
     * These are getters, so Podcast.childSerializers is indexed and cast on every use. Entries 15
     * and 19 must stay the list serializers of segments and phrases.
     */
    private val segmentsSerializer get() = Podcast.childSerializers[15]!!.value as KSerializer<List<LessonList2>>
    private val phrasesSerializer get() = Podcast.childSerializers[19]!!.value as KSerializer<List<Episode>>

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.evsator.Podcast", PodcastSerializer, 20).apply {
            val preview = PodcastPreviewSerializer.descriptor
            // The preview names are copied from PodcastPreviewSerializer.descriptor, so renaming
            // an element there renames it here as well.
            for (i in 0 until BASE) addElement(preview.getElementName(i), true)
            addElement("version", true)
            addElement("segments", true)
            addElement("translations", true)
            addElement("language", true)
            addElement("sourceUrl", true)
            addElement("phrases", true)
        }

    /**
     * The preview's fourteen serializers followed by the six own ones, in element order 0..19.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        PodcastPreviewSerializer.childSerializers() + arrayOf(
            IntSerializer, segmentsSerializer, TranslationsSerializer.nullable,
            StringSerializer.nullable, StringSerializer.nullable, phrasesSerializer,
        )

    override fun serialize(encoder: Encoder, value: Podcast) {
        val output = encoder.beginStructure(descriptor)
        // The preview part is written first, by PodcastPreview.write, against this same
        // descriptor.
        PodcastPreview.write(value, output, descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 14) || value.version != 0) output.encodeIntElement(descriptor, 14, value.version)
        // segments and phrases are written only when segmentsOrNull and phrasesOrNull return a
        // list, even if the encoder asks for defaults. version, translations, language and
        // sourceUrl are left out at 0 or null unless the encoder asks for defaults.
        value.segmentsOrNull()?.let { output.encodeSerializableElement(descriptor, 15, segmentsSerializer, it) }
        if (output.shouldEncodeElementDefault(descriptor, 16) || value.translations != null) output.encodeNullableSerializableElement(descriptor, 16, TranslationsSerializer, value.translations)
        if (output.shouldEncodeElementDefault(descriptor, 17) || value.language != null) output.encodeNullableSerializableElement(descriptor, 17, StringSerializer, value.language)
        if (output.shouldEncodeElementDefault(descriptor, 18) || value.sourceUrl != null) output.encodeNullableSerializableElement(descriptor, 18, StringSerializer, value.sourceUrl)
        value.phrasesOrNull()?.let { output.encodeSerializableElement(descriptor, 19, phrasesSerializer, it) }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Podcast {
        val input = decoder.beginStructure(descriptor)
        val children = PodcastPreviewSerializer.childSerializers()
        // The preview's values by element index, each read with the preview serializer's own
        // element serializer; a value not read stays null and its bit stays unset.
        val base = arrayOfNulls<Any?>(BASE)
        // Bit i is set when preview element i was read. For example, reading only elements 1 and 3
        // gives 0b1010 = 10, which becomes the first constructor argument.
        var present = 0
        var version = 0
        var segments: List<LessonList2>? = null
        var translations: ShowList? = null
        var language: String? = null
        var sourceUrl: String? = null
        var phrases: List<Episode>? = null
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                in 0 until BASE -> {
                    // The value read so far for this index is handed back, so a repeated key is
                    // read with it and the last occurrence is kept.
                    base[index] = input.decodeSerializableElement(descriptor, index, children[index] as KSerializer<Any?>, base[index])
                    present = present or (1 shl index)
                }
                14 -> version = input.decodeIntElement(descriptor, 14)
                15 -> segments = input.decodeSerializableElement(descriptor, 15, segmentsSerializer, segments)
                // Element 16 is read with JsonObjectOrEmptyListSerializer.INSTANCE, while
                // serialize writes it with TranslationsSerializer.
                16 -> translations = input.decodeNullableSerializableElement(descriptor, 16, JsonObjectOrEmptyListSerializer.INSTANCE, translations)
                17 -> language = input.decodeNullableSerializableElement(descriptor, 17, StringSerializer, language)
                18 -> sourceUrl = input.decodeNullableSerializableElement(descriptor, 18, StringSerializer, sourceUrl)
                19 -> phrases = input.decodeSerializableElement(descriptor, 19, phrasesSerializer, phrases)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Unread preview values fall back by type: Booleans become false, the Strings at 1..3
        // become "", Ints become 0, and the nullable values stay null.
        return Podcast(
            present, base[0] as Boolean? ?: false, base[1] as String? ?: "", base[2] as String? ?: "",
            base[3] as String? ?: "", base[4] as String?, base[5] as String?, base[6] as PriceText?,
            base[7] as Boolean? ?: false, base[8] as Int? ?: 0, base[9] as PriceInfo?, base[10] as String?,
            base[11] as Int? ?: 0, base[12] as Int? ?: 0, base[13] as String?,
        ).also {
            it.version = version
            // segments and phrases are assigned only when they were read, so an absent list keeps
            // whatever Podcast holds after construction. translations, language and sourceUrl
            // become null when absent.
            segments?.let { list -> it.segments = list }
            it.translations = translations
            it.language = language
            it.sourceUrl = sourceUrl
            phrases?.let { list -> it.phrases = list }
        }
    }
}
