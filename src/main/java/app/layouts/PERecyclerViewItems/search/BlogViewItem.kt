/*
 * Shows the same RemoteResource as BlogSubViewItem, but in the full PreviewViewItem catalog card.
 * It therefore also supplies the image-size and cell-size values that base class needs, and these
 * match the translate and videopuzzle items. The content mapping matches BlogSubViewItem. The
 * title is stripped of HTML, the version is the image key, the description is the image URL, the
 * comment count becomes the bottom text, and the first item becomes the tag. Progress is fixed at
 * 0 and the observers are empty hooks, so nothing refreshes after the card is bound.
 */
package app.layouts.PERecyclerViewItems.search

import androidx.annotation.Keep
import app.evsator.Accent
import app.evsator.RemoteResource as BlogPreview
import app.evsator.Level2
import app.layouts.PERecyclerViewItems.mainCatalog.PreviewViewItem
import app.layouts.LineContainerLayout
import app.layouts.ItemRecyclerView
import com.puzzleenglish.main.R
import app.billing.AppUtils
import app.billing.AppConstants
import app.billing.ImageCacheType
import app.billing.LimitType
import localization.pluralize
import localization.localize
import app.callbacks2.scaled

@Keep
class BlogViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView)
        : PreviewViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * The property is nullable and uncast. Each accessor below casts with as BlogPreview, which
     * throws if data is null or of another type.
     */
    override val previewData: Any? get() = data

    override val imageTopMargin get() = 0
    override val level: Level2? get() = null
    override val regularTitle get() = AppUtils.stripHtml((previewData as BlogPreview).title)
    override val mediumTitle: String? get() = null
    override val phrasesCount: Int? get() = null
    override val accents: List<Accent>? get() = emptyList()
    override val typeIcon get() = R.drawable.ic_mailing_catalog
    override val bottomText: String
        get() {
            val count = (previewData as BlogPreview).count
            // A count of 1 gives "1 " followed by the word that pluralize picks for 1 under the
            // "comments_plural" key.
            return "$count ${count.pluralize("comments_plural")}"
        }
    /**
     * Same size values as the other catalog cards, so blog results line up with them in a shared
     * grid.
     */
    override val imageHeightPercent: Float get() = if (AppConstants.IS_TABLET) 0.484f else 0.4625f
    override val imageAspectRatio: String? get() = null
    override val tabletCellHeightRatio: Float get() = 1.016f
    override val tabletCellMinHeight: Int get() = 250.scaled()
    override val phoneCellHeight: Int get() = 240.scaled()
    override val phoneCellWidth: Int get() = 216.scaled()
    override val regularTitleMaxLines: Int? get() = null
    override val imageCacheType get() = ImageCacheType.SIMPLE_IMAGE
    /**
     * The version is turned into a string for the image cache key. The description holds the image
     * URL.
     */
    override val imageId get() = (previewData as BlogPreview).version.toString()
    override val imageUrl get() = (previewData as BlogPreview).description
    override fun imageAllCornersRounded(): Boolean = false
    override fun limitTypeLegacy() = LimitType.VIDEOPUZZLE
    override fun showLikeCounter(): Boolean = false
    override fun showFork(): Boolean = false
    override fun isAvailable(): Boolean = true
    /**
     * Progress stays 0 and likes stay hidden, which matches the empty observer hooks below.
     */
    override val progress get() = 0

    override val tags: List<String>
        get() = listOf(((previewData as BlogPreview).items.firstOrNull() as String?)
                ?: "blog".localize())

    override fun setProgressObserver() {}
    override fun resetProgressObserver() {}

    override fun setLikeObserver() {}
    override fun resetLikeObserver() {}

}
