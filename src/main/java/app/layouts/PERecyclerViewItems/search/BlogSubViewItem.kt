/*
 * Fills the smaller SubPreviewViewItem cell from a RemoteResource, aliased here as BlogPreview.
 * The title, image, tag and comment count all come from that resource. Level and progress are
 * empty or zero, and the observer hooks do nothing, because no cache is watched. Since previewData
 * returns data without a cast, each accessor casts on its own. Data of another type fails at the
 * first accessor that reads it.
 */
package app.layouts.PERecyclerViewItems.search

import androidx.annotation.Keep
import app.evsator.Accent
import app.evsator.RemoteResource as BlogPreview
import app.evsator.Level2
import app.layouts.PERecyclerViewItems.telteRen.SubPreviewViewItem
import app.layouts.ScaleType
import app.layouts.LineContainerLayout
import app.layouts.ItemRecyclerView
import com.puzzleenglish.main.R
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.billing.LimitType
import localization.pluralize
import localization.localize

@Keep
class BlogSubViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView)
        : SubPreviewViewItem(data, tapCallback, parent, recyclerView) {

    override val previewData: Any get() = data

    /**
     * The version number, as a string, is the image cache key. The description field is used as
     * the image URL.
     */
    override val imageId get() = (previewData as BlogPreview).version.toString()
    override val regularTitle get() = AppUtils.stripHtml((previewData as BlogPreview).title)
    override val mediumTitle: String? get() = null
    override val imageUrl get() = (previewData as BlogPreview).description
    override val scaleType get() = ScaleType.CENTER_CROP
    override val typeIcon get() = R.drawable.ic_mailing_catalog
    override val level: Level2? get() = null
    override val progress get() = 0
    override val imageCacheType get() = ImageCacheType.SIMPLE_IMAGE
    override val accents: List<Accent>? get() = emptyList()
    override val tags: List<String>
        get() = listOf(((previewData as BlogPreview).items.firstOrNull() as String?)
                ?: "blog".localize())

    override val phrasesCount: Int? get() = null
    override val bottomText: String
        get() {
            val count = (previewData as BlogPreview).count
            // A count of 3 gives "3 " followed by the word that pluralize picks for 3 under
            // "comments_plural".
            return "$count ${count.pluralize("comments_plural")}"
        }
    override fun limitTypeLegacy() = LimitType.VIDEOPUZZLE
    override fun showLikeCounter(): Boolean = false
    override fun showFork(): Boolean = false
    /**
     * This base class declares isAvailable as a property, while the PreviewViewItem-based items
     * override a function.
     */
    override val isAvailable: Boolean get() = true

    /**
     * The hooks are left empty because progress is fixed at 0 and the like counter is hidden.
     */
    override fun setProgressObserver() {}
    override fun resetProgressObserver() {}

    override fun setLikeObserver() {}
    override fun resetLikeObserver() {}

}
