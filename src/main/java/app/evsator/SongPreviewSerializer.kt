/*
 * Converts MusicTrack objects to and from a 13-element structure named app.EvsaTor.SongPreview
 * with kotlinx.serialization. The descriptor built once in init fixes each element's name, index
 * and JSON aliases. deserialize takes elements in whatever order the decoder reports them, records
 * each one read in a bitmask, and passes the values and the mask to MusicTrack. serialize reads
 * the track's properties and writes an element only when the encoder asks for defaults or the
 * value differs from that element's omitted value. childSerializers supplies the serializer for
 * each index, so all four parts must agree on index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.ExperimentalSerializationApi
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
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.JsonPrimitive

/**
 * Serializer for SongPreview with 13 elements. Their indices must line up across the descriptor,
 * deserialize, childSerializers and serialize.
 */
object SongPreviewSerializer : GeneratedSerializer<MusicTrack> {

    /**
     * Assigned once in init; as a val of an object, the same descriptor instance is shared by
     * every deserialize and serialize call.
     */
    override val descriptor: SerialDescriptor

    init {
        // The count 13 must equal the number of addElement calls below, from id at index 0 to
        // webUrl at index 12. Passing this lets the descriptor get element types from
        // childSerializers.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.SongPreview", this, 13)
        // With the optional flag on all 13 elements, input that carries only some keys still
        // decodes, and unread elements keep the starting values set in deserialize.
        serialDescriptor.addElement("id", true)
        serialDescriptor.addElement("title", true)
        // pushAnnotation applies to the element added just before it, so input may use "name" for
        // title and "artistName" for author.
        serialDescriptor.pushAnnotation(JsonNames(*arrayOf("title", "name")))
        serialDescriptor.addElement("author", true)
        // This alias set attaches to author, which was added on the line above, so the key
        // "artistName" decodes into index 2.
        serialDescriptor.pushAnnotation(JsonNames(*arrayOf("author", "artistName")))
        serialDescriptor.addElement("url", true)
        serialDescriptor.addElement("thumbnailUrl", true)
        serialDescriptor.addElement("difficulty", true)
        serialDescriptor.addElement("accent", true)
        serialDescriptor.addElement("likesCount", true)
        serialDescriptor.addElement("isLiked", true)
        serialDescriptor.addElement("slug", true)
        serialDescriptor.addElement("artistSlug", true)
        serialDescriptor.addElement("duration", true)
        serialDescriptor.addElement("webUrl", true)
        // The descriptor is published only after every element and annotation is in place.
        descriptor = serialDescriptor
    }

    override fun deserialize(decoder: Decoder): MusicTrack {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        var slug: String? = null
        var artistSlug: String? = null
        // Decoding duration as a JsonPrimitive keeps it untyped, so the same element can hold a
        // number or a quoted string; this serializer needs a JSON decoder.
        var duration: JsonPrimitive? = null
        var title: String? = null
        var author: String? = null
        var url: String? = null
        var thumbnailUrl: String? = null
        var accent: String? = null
        var likesCount: Int? = null
        var isLiked: Boolean? = null
        var webUrl: String? = null
        var decoding = true
        // Bit n of seen is set once element n has been read. For example, reading only id and
        // webUrl gives 1 or 4096 = 4097.
        var seen = 0
        // id and difficulty are primitives, so an unread one reaches MusicTrack as 0 and only its
        // bit in seen shows it was never read.
        var id = 0
        var difficulty = 0
        while (decoding) {
            // Indices come in input order, and an alias maps to its element. For input with the
            // keys name and difficulty, index 1 then index 5 are returned, giving seen = 2 or 32 =
            // 34.
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    decoding = false
                }

                0 -> {
                    // decodeIntElement throws when the value cannot be read as an Int, and
                    // decoding stops there.
                    id = composite.decodeIntElement(descriptor, 0)
                    seen = seen or 1
                }

                1 -> {
                    // Non-null string elements use decodeStringElement, so a repeated key just
                    // overwrites the earlier value.
                    title = composite.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }

                2 -> {
                    author = composite.decodeStringElement(descriptor, 2)
                    seen = seen or 4
                }

                3 -> {
                    url = composite.decodeStringElement(descriptor, 3)
                    seen = seen or 8
                }

                4 -> {
                    thumbnailUrl = composite.decodeStringElement(descriptor, 4)
                    seen = seen or 16
                }

                5 -> {
                    difficulty = composite.decodeIntElement(descriptor, 5)
                    seen = seen or 32
                }

                6 -> {
                    accent = composite.decodeStringElement(descriptor, 6)
                    seen = seen or 64
                }

                7 -> {
                    // For the nullable elements an explicit null is stored and its bit is still
                    // set, so seen tells an explicit null apart from a missing key.
                    likesCount = composite.decodeNullableSerializableElement(descriptor, 7, Int.serializer(), likesCount)
                    seen = seen or 128
                }

                8 -> {
                    isLiked = composite.decodeNullableSerializableElement(descriptor, 8, Boolean.serializer(), isLiked)
                    seen = seen or 256
                }

                9 -> {
                    slug = composite.decodeNullableSerializableElement(descriptor, 9, String.serializer(), slug)
                    seen = seen or 512
                }

                10 -> {
                    artistSlug = composite.decodeNullableSerializableElement(descriptor, 10, String.serializer(), artistSlug)
                    seen = seen or 1024
                }

                11 -> {
                    // The same serializer must be used here, in childSerializers and in serialize,
                    // or duration will not round-trip.
                    duration = composite.decodeNullableSerializableElement(descriptor, 11, JsonPrimitive.serializer(), duration)
                    seen = seen or 2048
                }

                12 -> {
                    webUrl = composite.decodeStringElement(descriptor, 12)
                    seen = seen or 4096
                }

                else -> {
                    // Any index outside 0 to 12 ends decoding with UnknownFieldException, and
                    // endStructure is not called.
                    throw UnknownFieldException(index)
                }
            }
        }
        // endStructure runs only after the decoder reports -1, which closes the structure opened
        // by beginStructure.
        composite.endStructure(descriptor)
        // Elements that were not read are passed as null or 0. seen is passed first and marks
        // which elements were actually read.
        return MusicTrack(
            seen,
            id,
            title,
            author,
            url,
            thumbnailUrl,
            difficulty,
            accent,
            likesCount,
            isLiked,
            slug,
            artistSlug,
            duration,
            webUrl
        )
    }

    /**
     * The order follows the descriptor indices. likesCount, isLiked, slug, artistSlug and duration
     * are nullable; the rest are not.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // One Int serializer serves id and difficulty, and its nullable form serves likesCount at
        // index 7.
        val intSerializer = Int.serializer()
        val stringSerializer = String.serializer()
        // Entry n is the serializer for descriptor index n. Only indices 7 to 11 are nullable.
        return arrayOf(
            intSerializer,
            stringSerializer,
            stringSerializer,
            stringSerializer,
            stringSerializer,
            intSerializer,
            stringSerializer,
            intSerializer.nullable,
            Boolean.serializer().nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            JsonPrimitive.serializer().nullable,
            stringSerializer
        )
    }

    /**
     * Properties are read under their own names and written at the index of the local name. For
     * example, path is written as url at index 3, url as webUrl at index 12, and version as id at
     * index 0.
     */
    override fun serialize(encoder: Encoder, value: MusicTrack) {
        val webUrl = value.url
        val duration = value.durationJson
        val isLiked = value.explicit
        val likesCount = value.bpm
        val accent = value.tag
        val difficulty = value.repeatCount
        val thumbnailUrl = value.genre
        val author = value.artist
        val title = value.title
        val id = value.version
        val artistSlug = value.albumId
        val slug = value.trackId
        val url = value.path
        val descriptor = this.descriptor
        // Elements must be written between beginStructure and endStructure on the same composite
        // encoder.
        val composite = encoder.beginStructure(descriptor)
        // id is left out when it is 0.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || id != 0) {
            // A track with version 0 writes no id key, and reading that output leaves id at 0 with
            // bit 1 clear.
            composite.encodeIntElement(descriptor, 0, id)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || title != "") {
            composite.encodeStringElement(descriptor, 1, title)
        }
        // author is normalized with AppUtils.normalize before both the comparison and the write.
        // It is left out when the normalized text is empty.
        if (composite.shouldEncodeElementDefault(descriptor, 2) || AppUtils.unescapeHtml(author) != "") {
            // AppUtils.unescapeHtml is called twice, once for the test and once for the write, so
            // the text written is its result and not the raw artist.
            composite.encodeStringElement(descriptor, 2, AppUtils.unescapeHtml(author))
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || url != "") {
            composite.encodeStringElement(descriptor, 3, url)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 4) || thumbnailUrl != "") {
            composite.encodeStringElement(descriptor, 4, thumbnailUrl)
        }
        // For difficulty the omitted value is 1, not 0.
        if (composite.shouldEncodeElementDefault(descriptor, 5) || difficulty != 1) {
            // A difficulty of 1 is left out. Reading that output back leaves difficulty at 0 with
            // bit 32 clear in seen.
            composite.encodeIntElement(descriptor, 5, difficulty)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 6) || accent != "") {
            composite.encodeStringElement(descriptor, 6, accent)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 7) || likesCount != null) {
            // A null likesCount is written as an explicit null only when the encoder asks for
            // defaults; otherwise the key is left out.
            composite.encodeNullableSerializableElement(descriptor, 7, Int.serializer(), likesCount)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 8) || isLiked != null) {
            composite.encodeNullableSerializableElement(descriptor, 8, Boolean.serializer(), isLiked)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 9) || slug != null) {
            composite.encodeNullableSerializableElement(descriptor, 9, String.serializer(), slug)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 10) || artistSlug != null) {
            composite.encodeNullableSerializableElement(descriptor, 10, String.serializer(), artistSlug)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 11) || duration != null) {
            // duration uses JsonPrimitive.serializer() here, as in deserialize, so it is written
            // in the form it was read.
            composite.encodeNullableSerializableElement(descriptor, 11, JsonPrimitive.serializer(), duration)
        }
        // webUrl is only written when it differs from the address derived from url or the slugs
        if (composite.shouldEncodeElementDefault(descriptor, 12) || webUrl !=
            (if (url.length > 0) "https://site.example" + url
            else "https://site.example/music/" + artistSlug + "/" + slug)
        ) {
            // When url is empty, the compared address joins artistSlug and slug. A null slug
            // appears there as the text "null".
            composite.encodeStringElement(descriptor, 12, webUrl)
        }
        // endStructure closes the object after the last possible element, webUrl at index 12.
        composite.endStructure(descriptor)
    }
}
