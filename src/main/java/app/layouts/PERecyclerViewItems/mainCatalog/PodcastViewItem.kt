/*
 * Presents a podcast preview as a catalog cell by mapping PodcastPreview fields onto the values
 * PreviewViewItem renders: cover image, publish-date title, duration text, level, progress and
 * accents. The cell dimensions feed the sizing in MainCatalogBaseViewItem. Like and progress
 * refreshes come from observers on PodcastFeed's primary and secondary caches, which are added and
 * removed in matching pairs keyed by this item.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import text.StringFormatter

import androidx.annotation.Keep

import app.layouts.LineContainerLayout
import app.layouts.ItemRecyclerView

import app.evsator.Accent
import app.evsator.Level2
import app.evsator.PodcastPreview
import app.evsator.PodcastFeed

import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.billing.LimitType

import app.callbacks2.AppTypography

import app.ui.util.AbstractDecoder

import com.puzzleenglish.main.R

import localization.Strings

import content.ContentRepository

@Keep
class PodcastViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : PreviewViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * Casts data on every access, so data must be a PodcastPreview or the cast throws.
     */
    override val previewData: PodcastPreview
        get() = this.data as PodcastPreview

    /**
     * A null shareUrl falls back to the key "uk", so the list always has exactly one entry.
     */
    override val accents: List<Accent> get() {
        return ContentRepository.accentsFor(listOf(
            previewData.shareUrl ?: "uk"
        ))
    }

    override val bottomText: String get() {
        // The text is the minute count, a space and the plural form chosen for that count from
        // minutes_plural.
        val minutes = this.previewData.getDurationMinutes()
        return StringFormatter.format(
            minutes,
            " ",
            Strings.plural(minutes, "minutes_plural")
        )
    }

    override val imageAspectRatio: String? get() {
        return null
    }

    override val imageCacheType: ImageCacheType get() {
        return ImageCacheType.PODCAST_PREVIEW_IMAGE
    }

    override val imageHeightPercent: Float get() {
        if (AppConstants.IS_TABLET) {
            return 0.484f
        }
        return 0.4625f
    }

    override val imageId: String get() {
        return previewData.postId
    }

    override val imageTopMargin: Int get() {
        return 0
    }

    override val imageUrl: String get() {
        return previewData.getCoverUrl()
    }

    /**
     * Only the second part of the pair returned for the view count is used.
     */
    override val level: Level2 get() {
        return ContentRepository.findLevel(previewData.viewCount).second
    }

    override val mediumTitle: String? get() {
        return null
    }

    override val phoneCellHeight: Int get() {
        return AppTypography.scaled(240)
    }

    override val phoneCellWidth: Int get() {
        return AppTypography.scaled(216)
    }

    override val phrasesCount: Int? get() {
        return null
    }

    /**
     * Progress is looked up in PodcastFeed by post id, with the preview passed along.
     */
    override val progress: Int get() {
        val preview = this.previewData
        return PodcastFeed.getViewCount(
            preview.postId, preview
        )
    }

    override val regularTitle: String? get() {
        return AppUtils.stripHtml(this.previewData.publishedAt)
    }

    override val regularTitleMaxLines: Int? get() {
        return null
    }

    /**
     * On tablets the height is 1.016 × width and never below scaled 250, so a 282 px wide cell
     * gets 286 px.
     */
    override val tabletCellHeightRatio: Float get() {
        return 1.016f
    }

    override val tabletCellMinHeight: Int get() {
        return AppTypography.scaled(250)
    }

    override val typeIcon: Int? get() {
        return R.drawable.ic_podcast_catalog
    }

    override fun imageAllCornersRounded(): Boolean {
        return false
    }

    override fun isAvailable(): Boolean {
        return previewData.isAvailable
    }

    override fun limitTypeLegacy(): LimitType {
        return LimitType.PODCASTS
    }

    override fun resetLikeObserver() {
        PodcastFeed.primaryCache
            .removeObserver(this)
    }

    override fun resetProgressObserver() {
        PodcastFeed.secondaryCache.removeObserver(this)
    }

    /**
     * Likes come from primaryCache and progress from secondaryCache. Both callbacks go through
     * weakCallback, and each reset removes the observer added for this item.
     */
    override fun setLikeObserver() {
        PodcastFeed.primaryCache
            .addObserver(this, weakCallback { updateLikeCounter() })
    }

    override fun setProgressObserver() {
        PodcastFeed.secondaryCache.addObserver(
            this, weakCallback { updateProgress() }
        )
    }

    override fun showFork(): Boolean {
        return false
    }

    override fun showLikeCounter(): Boolean {
        return true
    }
}
