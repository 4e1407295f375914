package app.layouts.PERecyclerViewItems.mainCatalog

import text.StringFormatter

import androidx.annotation.Keep

import app.layouts.LineContainerLayout
import app.layouts.ItemRecyclerView

import app.evsator.Accent
import app.evsator.Level2
import app.evsator.PodcastPreview
import app.evsator.Catalog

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

    override val previewData: PodcastPreview
        get() = this.data as PodcastPreview

    override fun getAccents(): List<Accent> {
        // A null shareUrl falls back to "uk".
        return ContentRepository.accentsFor(listOf(
            previewData.shareUrl ?: "uk"
        ))
    }

    override fun getBottomText(): String {
        val minutes = this.previewData.durationMinutes
        // Count, a space, then the plural form chosen for that count.
        return StringFormatter.format(
            minutes,
            " ",
            Strings.plural(minutes, "minutes_plural")
        )
    }

    override fun getImageAspectRatio(): String? {
        return null
    }

    override fun getImageCacheType(): ImageCacheType {
        return ImageCacheType.PODCAST_PREVIEW_IMAGE
    }

    override fun getImageHeightPercent(): Float {
        // Share of the cell height taken by the image, with tablets using a slightly larger share.
        if (AppConstants.IS_TABLET) {
            return 0.484f
        }
        return 0.4625f
    }

    override fun getImageId(): String {
        return previewData.postId
    }

    override fun getImageTopMargin(): Int {
        return 0
    }

    override fun getImageUrl(): String {
        return previewData.coverUrl
    }

    override fun getLevel(): Level2 {
        return ContentRepository.findLevel(previewData.viewCount).second
    }

    override fun getMediumTitle(): String? {
        return null
    }

    override fun getPhoneCellHeight(): Int {
        // Phone cells have a fixed scaled size of 216 by 240, regardless of screen width.
        return AppTypography.scaled(240)
    }

    override fun getPhoneCellWidth(): Int {
        return AppTypography.scaled(216)
    }

    override fun getPhrasesCount(): Int? {
        return null
    }

    override fun getProgress(): Int {
        val preview = this.previewData
        // Progress is read from DEFAULT_PODCASTS by postId.
        return Catalog.DEFAULT_PODCASTS.getViewCount(
            preview.postId, preview
        )
    }

    override fun getRegularTitle(): String? {
        return AppUtils.stripHtml(this.previewData.title)
    }

    override fun getRegularTitleMaxLines(): Int? {
        return null
    }

    override fun getTabletCellHeightRatio(): Float {
        // Tablet cell height is this ratio times the cell width, truncated. A 282 px wide cell
        // gives 286 px, raised to getTabletCellMinHeight() if smaller.
        return 1.016f
    }

    override fun getTabletCellMinHeight(): Int {
        return AppTypography.scaled(250)
    }

    override fun getTypeIcon(): Int? {
        return R.drawable.ic_podcast_catalog
    }

    override fun imageAllCornersRounded(): Boolean {
        return false
    }

    override fun isAvailable(): Boolean {
        return previewData.isAvailable()
    }

    override fun limitTypeLegacy(): LimitType? {
        return LimitType.PODCASTS
    }

    override fun resetLikeObserver() {
        // This must remove from the same collection setLikeObserver registers on, or the item
        // stays subscribed after reset.
        Catalog.DEFAULT_PODCASTS.uniquePostProgressAndLike
            .removeObserver(this)
    }

    override fun resetProgressObserver() {
        // Pairs with setProgressObserver, since both use podcastEntities.
        Catalog.DEFAULT_PODCASTS.podcastEntities.removeObserver(this)
    }

    override fun setLikeObserver() {
        Catalog.DEFAULT_PODCASTS.uniquePostProgressAndLike
            .addObserver(this, weakCallback { updateLikeCounter() })
    }

    override fun setProgressObserver() {
        Catalog.DEFAULT_PODCASTS.podcastEntities.addObserver(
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
