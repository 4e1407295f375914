/*
 * Adapts a TranslatePreview into the catalog card that PreviewViewItem lays out. Each override
 * either reads a field of the preview or returns a fixed layout value. The progress getter takes a
 * view count from GrammarContentSource. The set and reset observer pairs register this item on
 * GrammarContentSource's secondaryCache to refresh progress, and on its primaryCache to refresh
 * the like counter. Every one of these accesses reads GrammarTopics.topics before it touches
 * GrammarContentSource. Each reset removes this item from the same cache that its matching set
 * added it to.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import androidx.annotation.Keep
import app.evsator.Accent
import app.evsator.GrammarTopics
import app.evsator.GrammarContentSource
import app.evsator.TranslatePreview
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import com.puzzleenglish.main.R
import content.ContentRepository
import app.billing.AppUtils
import app.billing.AppConstants
import app.billing.ImageCacheType
import app.billing.LimitType
import app.callbacks2.scaled

@Keep
class TranslateViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView)
        : PreviewViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * The cast runs on every read, so data of any other type throws ClassCastException at the
     * first property access, not in the constructor.
     */
    override val previewData: TranslatePreview get() = data as TranslatePreview

    /**
     * Takes the second element of the pair that findLevel returns for the preview's page count.
     */
    override val level get() = ContentRepository.findLevel(previewData.pageCount).second
    override val regularTitle get() = AppUtils.stripHtml(previewData.language)
    override val mediumTitle: String? = null
    override val phrasesCount get() = previewData.wordCount
    override val accents: List<Accent>? = null
    override val typeIcon get() = R.drawable.ic_translate_catalog
    override val bottomText get() = ""
    override val imageTopMargin get() = 0
    /**
     * Share of the cell's height given to the image: 0.484 on tablets and 0.4625 on phones.
     */
    override val imageHeightPercent get() = if (AppConstants.IS_TABLET) 0.484f else 0.4625f
    override val imageAspectRatio: String? = null
    override val tabletCellHeightRatio get() = 1.016f
    override val tabletCellMinHeight get() = 250.scaled()
    override val phoneCellHeight get() = 240.scaled()
    override val phoneCellWidth get() = 216.scaled()
    override val regularTitleMaxLines: Int? = null
    override val imageCacheType get() = ImageCacheType.TRANSLATE_PREVIEW_IMAGE
    /**
     * The preview title is the image cache key and also the first argument of the view-count
     * lookup in progress.
     */
    override val imageId get() = previewData.title
    override val imageUrl get() = previewData.scaledThumbnailUrl

    override fun limitTypeLegacy() = LimitType.TRANSLATE
    override fun imageAllCornersRounded() = false
    override fun showLikeCounter() = true
    override fun showFork(): Boolean = false
    override fun isAvailable() = previewData.isAvailable

    override val progress: Int
        get() {
            val preview = previewData
            // reading the lists makes sure TranslateLists is initialised first
            GrammarTopics.topics
            // The count is passed through unchanged as the progress value.
            return GrammarContentSource.getViewCount(preview.title, preview)
        }

    override fun setProgressObserver() {
        // reading the lists makes sure TranslateLists is initialised first
        GrammarTopics.topics
        // Progress listens on secondaryCache and likes listen on primaryCache. Each reset below
        // must target the same cache, or the registration stays in place.
        GrammarContentSource.secondaryCache.addObserver(this, weakCallback { updateProgress() })
    }

    override fun resetProgressObserver() {
        // reading the lists makes sure TranslateLists is initialised first
        GrammarTopics.topics
        GrammarContentSource.secondaryCache.removeObserver(this)
    }

    override fun setLikeObserver() {
        // reading the lists makes sure TranslateLists is initialised first
        GrammarTopics.topics
        GrammarContentSource.primaryCache.addObserver(this, weakCallback { updateLikeCounter() })
    }

    override fun resetLikeObserver() {
        // reading the lists makes sure TranslateLists is initialised first
        GrammarTopics.topics
        GrammarContentSource.primaryCache.removeObserver(this)
    }

}
