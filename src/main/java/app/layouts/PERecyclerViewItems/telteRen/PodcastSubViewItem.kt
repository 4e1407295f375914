/*
 * Adapts a PodcastPreview to the shared preview-item layout by reading every layout property on
 * demand from the item's data. Progress comes from PodcastFeed.getViewCount, and level and accents
 * come from ContentRepository lookups. Medium title, phrase count and fork indicator are switched
 * off, so the base layout shows a single regular title and no phrase text. The progress observer
 * is attached to PodcastFeed's secondary cache and the like observer to its primary cache; the
 * base class detaches both when the item leaves the list.
 */
package app.layouts.PERecyclerViewItems.telteRen

import androidx.annotation.Keep
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.ScaleType
import com.puzzleenglish.main.R
import app.billing.ImageCacheType
import app.billing.LimitType
import app.billing.AppUtils.stripHtml
import app.evsator.Accent
import app.evsator.Level2
import app.evsator.PodcastFeed
import app.evsator.PodcastPreview

import content.ContentRepository
import localization.plural

/**
 * RecyclerView item for a single podcast episode preview within a podcast catalog.
 */
@Keep
class PodcastSubViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : SubPreviewViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * The data is cast again on every read, so data that is not a PodcastPreview throws
     * ClassCastException here.
     */
    override val previewData      : PodcastPreview  get() = data as PodcastPreview
    override val progress         : Int             get() = PodcastFeed.getViewCount(previewData.postId, previewData)
    override val imageId          : String          get() = previewData.postId
    override val imageUrl         : String          get() = previewData.getCoverUrl()
    override val imageCacheType   : ImageCacheType  get() = ImageCacheType.PODCAST_PREVIEW_IMAGE
    override val level            : Level2?          get() = ContentRepository.findLevel(previewData.viewCount).second
    override val regularTitle     : String?         get() = stripHtml(previewData.publishedAt)
    override val mediumTitle      : String?         get() = null
    /**
     * For example, a duration of 5 yields "5 " followed by the form that plural returns for 5
     * under the minutes_plural key.
     */
    override val bottomText       : String          get() = "${previewData.getDurationMinutes()} " + plural(previewData.getDurationMinutes(), "minutes_plural")
    override val phrasesCount     : Int?            get() = null
    /**
     * When shareUrl is null, the lookup uses the single key "uk" instead.
     */
    override val accents          : List<Accent>?   get() = ContentRepository.accentsFor(listOf(previewData.shareUrl ?: "uk"))
    override val scaleType        : ScaleType       get() = ScaleType.CENTER_CROP
    override val isAvailable      : Boolean         get() = previewData.isAvailable
    override val typeIcon         : Int             get() = R.drawable.ic_podcast_catalog
    override fun showFork(): Boolean = false
    override fun limitTypeLegacy(): LimitType = LimitType.PODCASTS
    /**
     * weakCallback wraps the refresh so the cache calls updateProgress on change, and
     * resetProgressObserver removes this item again.
     */
    override fun setProgressObserver() { PodcastFeed.secondaryCache.addObserver(this, weakCallback { updateProgress() }) }
    override fun setLikeObserver() { PodcastFeed.primaryCache.addObserver(this, weakCallback { updateLikeCounter() }) }
    override fun resetProgressObserver() { PodcastFeed.secondaryCache.removeObserver(this) }
    override fun resetLikeObserver() { PodcastFeed.primaryCache.removeObserver(this) }


}
