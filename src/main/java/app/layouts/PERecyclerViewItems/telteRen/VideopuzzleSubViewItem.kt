/*
 * Adapts a VideoPuzzleEntry to the SubPreviewViewItem card contract, in the same way as the
 * translate card but registering on VideoPuzzleCatalog's two caches. A change in secondaryCache
 * runs updateProgress and a change in primaryCache runs updateLikeCounter. Unlike the translate
 * card, it resizes the preview image URL, shows accents and a description title, and builds the
 * bottom text from the duration in minutes with a plural word chosen for that count.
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
import text.StringFormatter
import app.evsator.Accent
import app.evsator.Level2
import app.evsator.VideoPuzzleCatalog
import app.evsator.VideoPuzzleEntry
import content.ContentRepository
import localization.Strings
import app.ui.util.AbstractDecoder

@Keep
class VideopuzzleSubViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) : SubPreviewViewItem(data, tapCallback, parent, recyclerView) {
    override fun resetProgressObserver() {
        VideoPuzzleCatalog.secondaryCache.removeObserver(this)
    }

    override fun resetLikeObserver() {
        VideoPuzzleCatalog.primaryCache.removeObserver(this)
    }

    override fun setProgressObserver() {
        // Pairs with resetProgressObserver, which removes this item from the same secondaryCache.
        VideoPuzzleCatalog.secondaryCache.addObserver(this, weakCallback { updateProgress() })
    }

    override fun setLikeObserver() {
        VideoPuzzleCatalog.primaryCache.addObserver(this, weakCallback { updateLikeCounter() })
    }

    override val previewData: VideoPuzzleEntry
        get() = data as VideoPuzzleEntry

    override val typeIcon: Int?
        get() = R.drawable.ic_vp_catalog

    override fun limitTypeLegacy(): LimitType {
        return LimitType.VIDEOPUZZLE
    }

    override val imageId: String
        get() = previewData.title

    override val imageUrl: String
        get() {
            // Both a missing previewUrl and a null result from resizeImageUrl end as an empty
            // string, so imageUrl is never null.
            val src = previewData.previewUrl
            return if (src != null) {
                // The fixed arguments 300f and 1.777f go unchanged to resizeImageUrl, which may
                // return null.
                val url = AppUtils.resizeImageUrl(src, 300f, 1.777f)
                url ?: ""
            } else ""
        }

    override val progress: Int
        get() {
            val previewData = previewData
            // The title plus the whole entry are the lookup inputs for the view count shown as
            // progress.
            return VideoPuzzleCatalog.getViewCount(previewData.title, previewData)
        }

    /**
     * The level is derived from the view count. Only the second element of the result is used.
     */
    override val level: Level2?
        get() = ContentRepository.findLevel(previewData.views).second as Level2?

    override val phrasesCount: Int?
        get() = previewData.comments

    // Falls back to the "uk" accent when the entry has none
    override val accents: List<Accent>
        get() = ContentRepository.accentsFor(listOf(previewData.publishedDate ?: "uk"))

    /**
     * Declared non-null here, while the translate card allows a null regular title.
     */
    override val regularTitle: String
        get() = AppUtils.stripHtml(previewData.description)

    override val mediumTitle: String?
        get() = null

    override val bottomText: String
        get() {
            // The minutes are read once and used both as the printed number and to choose the
            // plural form: for 5, the text is "5", a space, then the "minutes_plural" string
            // picked for 5.
            val minutes = previewData.getDurationMinutes()
            return StringFormatter.format(minutes, " ", Strings.getPluralString(minutes, "minutes_plural"))
        }

    override val scaleType: ScaleType
        get() = ScaleType.CENTER_CROP

    override val imageCacheType: ImageCacheType
        get() = ImageCacheType.VIDEOPUZZLE_PREVIEW_IMAGE

    /**
     * Returns false for every entry.
     */
    override fun showFork(): Boolean {
        return false
    }

    override val isAvailable: Boolean get() {
        return previewData.isAvailable
    }
}
