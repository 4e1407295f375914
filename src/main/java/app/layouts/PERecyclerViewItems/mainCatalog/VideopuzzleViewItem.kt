/*
 * Adapts a VideoPuzzleEntry, aliased here as VideopuzzlePreview, into the same catalog card as the
 * other preview items. The image sizes are the same fixed values. VideoPuzzleCatalog supplies the
 * view count used as progress. Its secondaryCache and primaryCache drive the progress and
 * like-counter refreshes through matching set and reset pairs. Unlike the translate item, this
 * class reads nothing else first. It also builds two values of its own: a duration line and a
 * resized thumbnail URL.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import androidx.annotation.Keep
import app.evsator.Accent
import app.evsator.VideoPuzzleCatalog
import app.evsator.VideoPuzzleEntry as VideopuzzlePreview
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import com.puzzleenglish.main.R
import content.ContentRepository
import app.billing.AppUtils
import app.billing.AppConstants
import app.billing.ImageCacheType
import app.billing.LimitType
import localization.pluralize
import app.callbacks2.scaled

@Keep
class VideopuzzleViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView)
        : PreviewViewItem(data, tapCallback, parent, recyclerView) {

    override val previewData: VideopuzzlePreview get() = data as VideopuzzlePreview

    override val imageTopMargin get() = 0
    override val level get() = ContentRepository.findLevel(previewData.views).second
    override val regularTitle get() = AppUtils.stripHtml(previewData.description)
    override val mediumTitle: String? get() = null
    override val phrasesCount get() = previewData.comments
    /**
     * A null publishedDate is replaced by "uk", so accentsFor always gets a one-element list.
     */
    override val accents: List<Accent>? get() = ContentRepository.accentsFor(listOf(previewData.publishedDate ?: "uk"))
    override val typeIcon get() = R.drawable.ic_vp_catalog
    override val bottomText: String
        get() {
            val minutes = previewData.getDurationMinutes()
            // A duration of 5 minutes gives "5 " followed by the word that pluralize picks for 5
            // under the "minutes_plural" key.
            return "$minutes ${minutes.pluralize("minutes_plural")}"
        }
    override val imageHeightPercent: Float get() = if (AppConstants.IS_TABLET) 0.484f else 0.4625f
    override val imageAspectRatio: String? get() = null
    override val tabletCellHeightRatio: Float get() = 1.016f
    override val tabletCellMinHeight: Int get() = 250.scaled()
    override val phoneCellHeight: Int get() = 240.scaled()
    override val phoneCellWidth: Int get() = 216.scaled()
    override val regularTitleMaxLines: Int? get() = null
    override val imageCacheType: ImageCacheType get() = ImageCacheType.VIDEOPUZZLE_PREVIEW_IMAGE
    override val imageId get() = previewData.title
    /**
     * A missing previewUrl gives an empty string instead of null. Otherwise the URL goes to
     * resizeImageUrl with 300.0 and 1.777.
     */
    override val imageUrl: String get() = previewData.previewUrl?.let { AppUtils.resizeImageUrl(it, 300.0f, 1.777f) } ?: ""
    override fun imageAllCornersRounded(): Boolean = false
    override fun limitTypeLegacy(): LimitType = LimitType.VIDEOPUZZLE
    override fun showLikeCounter(): Boolean = true
    override fun showFork(): Boolean = false
    override fun isAvailable(): Boolean = previewData.isAvailable
    override val progress: Int
        get() {
            val preview = previewData
            // Keyed by title, the same value that imageId uses for the image cache.
            return VideoPuzzleCatalog.getViewCount(preview.title, preview)
        }

    override fun setProgressObserver() {
        // Reset must remove this item from the same cache that set added it to. Progress uses
        // secondaryCache and likes use primaryCache.
        VideoPuzzleCatalog.secondaryCache.addObserver(this, weakCallback { updateProgress() })
    }

    override fun resetProgressObserver() {
        VideoPuzzleCatalog.secondaryCache.removeObserver(this)
    }

    override fun setLikeObserver() {
        VideoPuzzleCatalog.primaryCache.addObserver(this, weakCallback { updateLikeCounter() })
    }

    override fun resetLikeObserver() {
        VideoPuzzleCatalog.primaryCache.removeObserver(this)
    }

}
