package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.Serializable

@Serializable
open class Book2(
    final override val title: String = "",
    val author: String = "",
    val subtitle: String = "",
    val coverUrl: String? = null,
    val pageCount: Float = 60f,
    private var locked: Boolean = false,
    final override var currentPage: Int = 0,
    val stats: MeasureRecord? = null,
    val wordCount: Int = 0,
    val lessonCount: Int = 0,
    val chapters: List<String>? = null,
    val glossary: List<Term>? = null,
    val version: Int = 0,
    val tags: List<String>? = null
) : FeedItem() {
    final override val isLocked: Boolean
        get() = locked
    final override val type: PreviewType
        get() = PreviewType.BOOK


    final override val progressPercent: Int
        get() = ((stats?.progress ?: 0f) / (if (pageCount <= 0f) 1f else pageCount) * 100).toInt()

    /**
     * Empty string when there is no cover URL.
     */
    open val scaledCoverUrl: String
        get() = coverUrl?.let { AppUtils.resizeImageUrl(it, 200f, 0.66f) }.orEmpty()

}
