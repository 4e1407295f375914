package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.Serializable

@Serializable
open class TranslatePreview : FeedItem() {
    final override val title: String = ""
    val text: String = ""
    /**
     * Normalization runs on every read. The stored value stays as received.
     */
    val language: String = ""
        get() = AppUtils.unescapeHtml(field)
    val thumbnailUrl: String? = null
    final override var translated: Boolean = false
    final override var position: Int = 0
    var progress: Progress? = null
    val pageCount: Int = 0
    val wordCount: Int = 0

    final override val type: PreviewType get() = PreviewType.TRANSLATE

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
}
