/*
 * Maps a book preview held in the untyped data onto the card fields of SubPreviewViewItem: cover,
 * level from word count, subtitle, first chapter and a view count from MainCatalog. Like and
 * progress updates come from registering this item on MainCatalog's primary and secondary caches,
 * and the matching reset methods remove it again.
 */
package app.layouts.PERecyclerViewItems.telteRen

import androidx.annotation.Keep

import app.evsator.Accent
import app.evsator.Book2 as BookPreview
import app.evsator.Level2 as Level
import app.evsator.MainCatalog
import app.billing.ImageCacheType
import app.billing.LimitType
import content.ContentRepository
import app.layouts.ContainerViewState
import app.layouts.ItemRecyclerView
import app.layouts.ScaleType

import com.puzzleenglish.main.R

@Keep
class BookSubViewItem(
    data: Any,
    tapCallback: Any,
    parent: ContainerViewState,
    recyclerView: ItemRecyclerView
) : SubPreviewViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * Every other property reads through this cast, so data must hold a BookPreview or each access
     * throws ClassCastException.
     */
    override val previewData: BookPreview
        get() = data as BookPreview

    override val regularTitle: String?
        get() = null

    override val imageUrl: String
        get() = previewData.scaledCoverUrl

    /**
     * Looks up the level pair for the book's word count and keeps only its second element.
     */
    override val level: Level
        get() = ContentRepository.findLevel(previewData.wordCount).second

    // Falls back to the British accent when the book names none
    override val accents: List<Accent>
        get() = ContentRepository.accentsFor(
            listOf(previewData.glossary?.let { it.firstOrNull() }?.hint ?: "uk")
        )

    override val phrasesCount: Int?
        get() = null

    override val mediumTitle: String
        get() = previewData.subtitle

    /**
     * Shows the first chapter's value, or blank text when chapters is null or empty.
     */
    override val bottomText: String
        get() = previewData.chapters?.let { it.firstOrNull() }?.value ?: ""

    override val typeIcon: Int?
        get() = R.drawable.ic_book_catalog

    override val imageId: String
        get() = previewData.title

    override val imageCacheType: ImageCacheType
        get() = ImageCacheType.BOOK_PREVIEW_IMAGE

    /**
     * Progress is the view count MainCatalog keeps for this book, keyed by the same title that
     * serves as imageId.
     */
    override val progress: Int
        get() {
            val preview = previewData
            return MainCatalog.instance.getViewCount(preview.title, preview)
        }

    override val isAvailable: Boolean
        get() = previewData.isAvailable

    override fun limitTypeLegacy() = LimitType.BOOKS

    override val scaleType: ScaleType
        get() = ScaleType.CENTER_CROP

    override fun showFork(): Boolean = false

    override fun resetLikeObserver() {
        // Removal is keyed on this item, undoing the registration made in setLikeObserver.
        MainCatalog.instance.primaryCache.removeObserver(this)
    }

    override fun setLikeObserver() {
        // Each primaryCache change notifies this item and refreshes its like counter.
        MainCatalog.instance.primaryCache.addObserver(this, weakCallback { updateLikeCounter() })
    }

    override fun resetProgressObserver() {
        MainCatalog.instance.secondaryCache.removeObserver(this)
    }

    override fun setProgressObserver() {
        // Each secondaryCache change refreshes progress; resetProgressObserver removes this
        // registration.
        MainCatalog.instance.secondaryCache.addObserver(this, weakCallback { updateProgress() })
    }

}
