/*
 * Fills in the book-specific values that PreviewViewItem needs for a catalog card, such as the
 * titles, accents, cover image, level, cell sizes and flags. Every value is computed on read from
 * the Book2 held in data, so a new data object is reflected the next time a value is read. Like
 * counts and progress follow two MainCatalog caches. The set and reset methods add and remove this
 * item as an observer, and a cache callback reaches the private update actions through the
 * companion functions.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import androidx.annotation.Keep
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.billing.ImageCacheType
import app.billing.LimitType
import kotlin.collections.firstOrNull
import com.puzzleenglish.main.R
import content.ContentRepository
import app.evsator.Accent
import app.evsator.Book2
import app.evsator.Level2
import app.evsator.MainCatalog
import app.callbacks2.dp

@Keep
class BookViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : PreviewViewItem(data, tapCallback, parent, recyclerView) {

    override val previewData: Book2
        get() = data as Book2

    override val regularTitle: String?
        get() = null

    override val mediumTitle: String
        get() = previewData.subtitle

    override val regularTitleMaxLines: Int?
        get() = null

    override val accents: List<Accent>
        get() {
            // The accent code comes from the first glossary entry's hint. If the glossary is null
            // or empty, or the hint is null, "uk" is used, so the lookup always gets a one-element
            // list.
            val code = previewData.glossary?.firstOrNull()?.hint ?: "uk"
            return ContentRepository.accentsFor(listOf(code))
        }

    /**
     * This is the first chapter's value, or an empty string when chapters is null or empty.
     */
    override val bottomText: String
        get() = previewData.chapters?.firstOrNull()?.value ?: ""

    override val imageCacheType: ImageCacheType
        get() = ImageCacheType.BOOK_PREVIEW_IMAGE

    override val imageUrl: String
        get() = previewData.scaledCoverUrl

    /**
     * findLevel returns a pair; only its second part, the Level2 for this word count, is used.
     */
    override val level: Level2
        get() = ContentRepository.findLevel(previewData.wordCount).second

    override val typeIcon: Int?
        get() = R.drawable.ic_book_catalog

    override val tabletCellMinHeight: Int
        get() = 279.dp

    override val phoneCellWidth: Int
        get() = 216.dp

    override val phoneCellHeight: Int
        get() = 279.dp

    override val phrasesCount: Int?
        get() = null

    /**
     * The book title serves as the image id and is also the key for the view count below.
     */
    override val imageId: String
        get() = previewData.title

    override val imageAspectRatio: String?
        get() = "2:3"

    override fun showFork(): Boolean = false

    override fun showLikeCounter(): Boolean = true

    /**
     * This is close to the phone cell's proportion of 279dp to 216dp, which is about 1.29.
     */
    override val tabletCellHeightRatio: Float
        get() = 1.291F

    override val imageHeightPercent: Float
        get() = 0.5375F

    /**
     * The view count is looked up by title, with the book passed along.
     */
    override val progress: Int
        get() = MainCatalog.instance.getViewCount(previewData.title, previewData)

    override val imageTopMargin: Int
        get() = 13.dp

    override fun imageAllCornersRounded(): Boolean = true

    override fun limitTypeLegacy() = LimitType.BOOKS

    override fun isAvailable(): Boolean
        = previewData.isAvailable

    /**
     * Changes in primaryCache drive the like counter. This registration is keyed by the item
     * itself, and resetLikeObserver removes it with that same key.
     */
    override fun setLikeObserver() {
        MainCatalog.instance.primaryCache
            .addObserver(this, weakCallback { runLikeUpdate(this) })
    }

    override fun setProgressObserver() {
        // Changes in secondaryCache drive the progress display, keyed and removed the same way as
        // the like observer.
        MainCatalog.instance.secondaryCache
            .addObserver(this, weakCallback { runProgressUpdate(this) })
    }

    override fun resetLikeObserver() {
        MainCatalog.instance.primaryCache.removeObserver(this)
    }

    override fun resetProgressObserver() {
        MainCatalog.instance.secondaryCache.removeObserver(this)
    }

    companion object {

        /**
         * These functions let the cache callbacks reach the private actions below without exposing
         * them.
         */
        fun runLikeUpdate(viewItem: BookViewItem) {
            viewItem.likeObserverAction()
        }

        fun runProgressUpdate(viewItem: BookViewItem) {
            viewItem.progressObserverAction()
        }

    }

    private fun likeObserverAction() {
        updateLikeCounter()
    }

    private fun progressObserverAction() {
        updateProgress()
    }

}
