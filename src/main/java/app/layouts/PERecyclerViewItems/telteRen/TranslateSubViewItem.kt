/*
 * Adapts a TranslatePreview record to the SubPreviewViewItem card contract: every preview-based
 * property reads from the item's data cast to TranslatePreview, and the rest return fixed values.
 * The four observer methods attach this item to, or detach it from, GrammarContentSource's two
 * caches. A change in secondaryCache runs updateProgress and a change in primaryCache runs
 * updateLikeCounter, so each set call is paired with the reset call on the same cache.
 */
package app.layouts.PERecyclerViewItems.telteRen

import androidx.annotation.Keep
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.ScaleType
import com.puzzleenglish.main.R
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.billing.LimitType
import app.evsator.Accent
import app.evsator.Level2
import app.evsator.GrammarContentSource
import app.evsator.TranslatePreview
import content.ContentRepository

@Keep
class TranslateSubViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) : SubPreviewViewItem(data, tapCallback, parent, recyclerView) {
    override fun resetProgressObserver() {
        // Removes this item from the same cache that setProgressObserver registers it on, with the
        // item itself as the key.
        GrammarContentSource.secondaryCache.removeObserver(this)
    }

    override fun resetLikeObserver() {
        GrammarContentSource.primaryCache.removeObserver(this)
    }

    override fun setProgressObserver() {
        // The callback is wrapped by weakCallback before it is registered, and it refreshes only
        // the progress, not the like counter.
        GrammarContentSource.secondaryCache.addObserver(this, weakCallback { updateProgress() })
    }

    override fun setLikeObserver() {
        GrammarContentSource.primaryCache.addObserver(this, weakCallback { updateLikeCounter() })
    }

    override val previewData: TranslatePreview
        get() = data as TranslatePreview

    override val typeIcon: Int?
        get() = R.drawable.ic_translate_catalog

    override fun limitTypeLegacy(): LimitType {
        return LimitType.TRANSLATE
    }

    override val imageId: String
        get() = previewData.title

    override val imageUrl: String
        get() = previewData.scaledThumbnailUrl

    override val progress: Int
        get() {
            // The local copy evaluates the casting getter once and reuses it for both arguments.
            val previewData = previewData
            return GrammarContentSource.getViewCount(previewData.title, previewData)
        }

    /**
     * The level comes from pageCount. Only the second element of the result is used.
     */
    override val level: Level2?
        get() = ContentRepository.findLevel(previewData.pageCount).second as Level2?

    override val phrasesCount: Int?
        get() = previewData.wordCount

    /**
     * Translate cards supply no accents, no medium title and an empty bottom text, whatever the
     * preview contains.
     */
    override val accents: List<Accent>?
        get() = null

    /**
     * The language field, with HTML stripped by AppUtils.stripHtml, serves as the regular title.
     */
    override val regularTitle: String?
        get() = AppUtils.stripHtml(previewData.language)

    override val mediumTitle: String?
        get() = null

    override val bottomText: String
        get() = ""

    override val scaleType: ScaleType
        get() = ScaleType.CENTER_CROP

    override val imageCacheType: ImageCacheType
        get() = ImageCacheType.TRANSLATE_PREVIEW_IMAGE

    /**
     * Returns false for every preview.
     */
    override fun showFork(): Boolean {
        return false
    }

    override val isAvailable: Boolean get() {
        return previewData.isAvailable
    }
}
