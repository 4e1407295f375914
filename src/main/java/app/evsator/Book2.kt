/*
 * Models a book as a feed item and maps it to and from the BookPreviewSerializer element layout,
 * where each property carries a differently named element. Reading goes through the bit-masked
 * secondary constructor, which falls back to primary-constructor defaults for unread elements.
 * Writing goes through writeSelf, which skips default-valued elements unless the format asks for
 * them. isLiked and numLikes are computed from the mutable locked and currentPage fields, so they
 * change when those are set.
 */
package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

@Serializable(with = BookPreviewSerializer::class)
open class Book2(
    final override val title: String = "",
    val author: String = "",
    val subtitle: String = "",
    val coverUrl: String? = null,
    val pageCount: Float = 60f,
    var locked: Boolean = false,
    final override var currentPage: Int = 0,
    val stats: MeasureRecord? = null,
    val wordCount: Int = 0,
    val lessonCount: Int = 0,
    val chapters: List<LabeledValue>? = null,
    val glossary: List<LabeledValue>? = null,
    val version: Int = 0,
    val tags: List<SingleValue>? = null
) : FeedItem() {
    /**
     * BookPreviewSerializer's constructor, in its element order (id, name, title, thumbnailUrl,
     * duration, isLiked, numLikes, progress, difficulty, phrasesCount, authors, dictors, year,
     * genres after isFree; [writeSelf] writes the properties in the same order). Bit i of [seen]
     * says element i was read; the others keep the primary constructor's defaults.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(
        seen: Int, isFree: Boolean, id: String?, name: String?, title: String?, thumbnailUrl: String?,
        duration: Float, isLiked: Boolean, numLikes: Int, progress: MeasureRecord?, difficulty: Int,
        phrasesCount: Int, authors: List<*>?, dictors: List<*>?, year: Int, genres: List<*>?
    ) : this(
        if ((seen and 0x2) == 0) "" else id!!,
        if ((seen and 0x4) == 0) "" else name!!,
        if ((seen and 0x8) == 0) "" else title!!,
        thumbnailUrl,
        if ((seen and 0x20) == 0) 60f else duration,
        isLiked, numLikes, progress, difficulty, phrasesCount,
        authors as List<LabeledValue>?, dictors as List<LabeledValue>?, year, genres as List<SingleValue>?
    ) {
        // Bit 0 guards isFree; when it is clear, the property keeps whatever the superclass set.
        // For id, name and title, a set bit requires a non-null value, since the !! throws
        // otherwise. thumbnailUrl is passed through with no bit check.
        if ((seen and 1) != 0) this.isFree = isFree
    }

    /**
     * Reads the mutable locked field on each access, so setting locked also changes isLocked and,
     * through it, isLiked.
     */
    final override val isLocked: Boolean
        get() = locked

    /** BaseItem's like state and count are the book's [isLocked] and [currentPage] (isLiked and numLikes as read). */
    override val isLiked: Boolean get() = isLocked
    override val numLikes: Int get() = currentPage
    /**
     * Fixed for every instance, subclasses included, since the property is final.
     */
    final override val type: PreviewType
        get() = PreviewType.BOOK

    /** The book's id (the "id" element, held in [title]): the catalogue, its requests and caches name the book by it. */
    final override val id: String
        get() = title


    /**
     * Stats ratio over pageCount as a whole percent, truncated by toInt. Ratio 30f with pageCount
     * 60f gives 50. Ratio 0.5f with pageCount 0f divides by 1 and also gives 50. Null stats give
     * 0.
     */
    final override val progressPercent: Int
        get() = ((stats?.ratio ?: 0f) / (if (pageCount <= 0f) 1f else pageCount) * 100).toInt()

    /**
     * A null coverUrl yields an empty string rather than null; otherwise the URL goes through
     * AppUtils.resizeImageUrl with the fixed arguments 200f and 0.66f.
     */
    open val scaledCoverUrl: String
        get() = coverUrl?.let { AppUtils.resizeImageUrl(it, 200f, 0.66f) }.orEmpty()


    companion object {
        /** The list serializers BookPreviewSerializer reads: authors (11), dictors (12), genres (14). */
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val childSerializers: Array<Lazy<KSerializer<Any>>> = (0 until 15).map { index ->
            lazy(LazyThreadSafetyMode.PUBLICATION) {
                // Each entry is built on first use; PUBLICATION lets racing threads build it more
                // than once, but all see one published value. Reading any index except 11, 12 or
                // 14 throws, and writeSelf reads only those three.
                when (index) {
                    11, 12 -> ListSerializer(BookDictorAuthorSerializer) as KSerializer<Any>
                    14 -> ListSerializer(GenreSerializer) as KSerializer<Any>
                    else -> error("element $index is not a list")
                }
            }
        }.toTypedArray()

        /** Writes the elements after isFree when they differ from their defaults or the format asks for defaults. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun writeSelf(self: Book2, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The superclass elements go first, so the encoder receives elements in ascending
            // index order.
            BaseItem.writeSelf(self, output, serialDesc)
            // Example: if title is "" and the format does not encode defaults, nothing is written.
            // The reader then leaves bit 1 of seen clear, and the constructor restores "", so the
            // round trip holds.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.title != "") output.encodeStringElement(serialDesc, 1, self.title)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.author != "") output.encodeStringElement(serialDesc, 2, self.author)
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.subtitle != "") output.encodeStringElement(serialDesc, 3, self.subtitle)
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.coverUrl != null) output.encodeNullableSerializableElement(serialDesc, 4, String.serializer(), self.coverUrl)
            // 60f is the same default the constructor restores when bit 5 is clear, so an omitted
            // duration round-trips.
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.pageCount != 60f) output.encodeFloatElement(serialDesc, 5, self.pageCount)
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.locked) output.encodeBooleanElement(serialDesc, 6, self.locked)
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.currentPage != 0) output.encodeIntElement(serialDesc, 7, self.currentPage)
            // Progress uses ProgressSerializer2, while the three list elements use
            // childSerializers.
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.stats != null) output.encodeNullableSerializableElement(serialDesc, 8, ProgressSerializer2 as KSerializer<Any>, self.stats)
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.wordCount != 0) output.encodeIntElement(serialDesc, 9, self.wordCount)
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.lessonCount != 0) output.encodeIntElement(serialDesc, 10, self.lessonCount)
            if (output.shouldEncodeElementDefault(serialDesc, 11) || self.chapters != null) output.encodeNullableSerializableElement(serialDesc, 11, childSerializers[11].value, self.chapters)
            if (output.shouldEncodeElementDefault(serialDesc, 12) || self.glossary != null) output.encodeNullableSerializableElement(serialDesc, 12, childSerializers[12].value, self.glossary)
            if (output.shouldEncodeElementDefault(serialDesc, 13) || self.version != 0) output.encodeIntElement(serialDesc, 13, self.version)
            if (output.shouldEncodeElementDefault(serialDesc, 14) || self.tags != null) output.encodeNullableSerializableElement(serialDesc, 14, childSerializers[14].value, self.tags)
        }
    }
}
