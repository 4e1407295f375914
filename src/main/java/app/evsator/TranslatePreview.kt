package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

@Serializable(with = TranslatePreviewSerializer::class)
open class TranslatePreview() : FeedItem() {
    final override var title: String = ""
    var text: String = ""
    /**
     * Normalization runs on every read. The stored value stays as received.
     */
    var language: String = ""
        get() = AppUtils.unescapeHtml(field)
    var thumbnailUrl: String? = null
    final override var translated: Boolean = false
    final override var position: Int = 0
    var progress: Progress? = null
    var pageCount: Int = 0
    var wordCount: Int = 0

    /**
     * The serializer's form: [seen] is its mask of read elements (bit i for element i); the rest are
     * its elements in order (id, name, title, thumbnailUrl, isLiked, numLikes, progress, difficulty,
     * phrasesCount). An element not read keeps its default.
     */
    constructor(
        seen: Int, isFree: Boolean, title: String?, text: String?, language: String?, thumbnailUrl: String?,
        translated: Boolean, position: Int, progress: Progress?, pageCount: Int, wordCount: Int,
    ) : this() {
        if ((seen and 0x1) != 0) this.isFree = isFree
        if ((seen and 0x2) != 0) this.title = title ?: ""
        if ((seen and 0x4) != 0) this.text = text ?: ""
        if ((seen and 0x8) != 0) this.language = language ?: ""
        if ((seen and 0x10) != 0) this.thumbnailUrl = thumbnailUrl
        if ((seen and 0x20) != 0) this.translated = translated
        if ((seen and 0x40) != 0) this.position = position
        if ((seen and 0x80) != 0) this.progress = progress
        if ((seen and 0x100) != 0) this.pageCount = pageCount
        if ((seen and 0x200) != 0) this.wordCount = wordCount
    }

    final override val type: PreviewType get() = PreviewType.TRANSLATE

    /** BaseItem's like state and count are the translation's [translated] and [position] (isLiked and numLikes as read). */
    override val isLiked: Boolean get() = translated
    override val numLikes: Int get() = position

    /** The translation's id (the "id" element, held in [title]), as VideoPuzzleEntry and Book2 name theirs. */
    override val id: String get() = title

    // A finished translation always counts as 100 percent
    final override val progressPercent: Int
        get() {
            // An item with no progress counts as 0 percent.
            val current = progress ?: return 0
            // toInt truncates, so 99.9 becomes 99.
            return (if (current.isDone) 100f else current.progressPercent).toInt()
        }

    /**
     * Empty when there is no thumbnail. Otherwise the address is passed through resizeImageUrl
     * with 300 and 1.777.
     */
    open val scaledThumbnailUrl: String
        get() = thumbnailUrl?.let { AppUtils.resizeImageUrl(it, 300f, 1.777f) } ?: ""

    /** A finished translation counts as 100 percent whatever progressPercent holds. */
    @Serializable(with = TranslatePreviewProgressSerializer::class)
    class Progress {
        var isDone: Boolean = false
        var maxSolvedIndex: Int = 0
        var progressPercent: Float = 0f
    }
    companion object {
        /** Writes the serializer's elements 0..9, each skipped at its default unless the encoder asks for defaults. */
        fun `write$Self`(self: TranslatePreview, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            FeedItem.writeSelf(self, output, serialDesc)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.title != "") output.encodeStringElement(serialDesc, 1, self.title)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.text != "") output.encodeStringElement(serialDesc, 2, self.text)
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.language != "") output.encodeStringElement(serialDesc, 3, self.language)
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.thumbnailUrl != null) output.encodeNullableSerializableElement(serialDesc, 4, String.serializer(), self.thumbnailUrl)
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.translated) output.encodeBooleanElement(serialDesc, 5, self.translated)
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.position != 0) output.encodeIntElement(serialDesc, 6, self.position)
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.progress != null) output.encodeNullableSerializableElement(serialDesc, 7, TranslatePreviewProgressSerializer, self.progress)
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.pageCount != 0) output.encodeIntElement(serialDesc, 8, self.pageCount)
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.wordCount != 0) output.encodeIntElement(serialDesc, 9, self.wordCount)
        }
    }
}
