/*
 * Supplies PreviewViewItem with the content of a dialog card: text, image, sizes and counts, all
 * read from the Card in data. Progress comes from DialogCatalog.getViewCount and the level from
 * ContentRepository. The item registers itself as an observer on DialogCatalog's secondaryCache
 * for progress and primaryCache for likes, and the companion functions refresh those parts of the
 * card. The reset methods remove the observers by the same key, this item.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import app.actions.DialogViewItemAction
import androidx.annotation.Keep
import app.evsator.Accent
import app.evsator.Card
import app.evsator.DialogCatalog
import app.evsator.Level2
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import com.puzzleenglish.main.R
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.billing.LimitType
import content.ContentRepository
import localization.Strings
import app.callbacks2.AppTypography

@Keep
class DialogViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) : PreviewViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * Every property below reads through this cast, so data that is not a Card throws
     * ClassCastException.
     */
    override val previewData: Card get() {
        return data as Card
    }

    override fun isAvailable(): Boolean {
        return previewData.isAvailable
    }

    override val progress: Int get() {
        return DialogCatalog.getViewCount(previewData.title, previewData)
    }

    /**
     * The phrase count is parsed from the media url: 0 when media or url is null or the url is not
     * a whole number.
     */
    override val phrasesCount: Int get() {
        val media = previewData.media
        return media?.url?.toIntOrNull() ?: 0
    }

    override val level: Level2 get() {
        // Casts the second element of findLevel's result; it must be a Level2, or this throws
        // ClassCastException.
        return ContentRepository.findLevel(previewData.position).second as Level2
    }

    override val bottomText: String get() {
        // Adds 60 seconds before integer division, so the result is always at least 1: 0 s gives
        // 1, 59 s gives 1, 60 s gives 2, 150 s gives 3.
        val durationInMinutes = ((previewData.media?.duration?.toInt() ?: 0) + 60) / 60
        val plural = Strings.plural(durationInMinutes, "minutes_plural")
        return "$durationInMinutes $plural"
    }

    override val imageId: String get() {
        return previewData.title
    }

    override val imageUrl: String get() {
        return previewData.getPreviewUrl()
    }

    override val imageAspectRatio: String? get() {
        return null
    }

    /**
     * Fraction of the cell height given to the preview image, slightly larger on tablets.
     */
    override val imageHeightPercent: Float get() {
        return if (AppConstants.IS_TABLET) 0.484f else 0.4625f
    }

    override val imageTopMargin: Int get() {
        return 0
    }

    override val imageCacheType: ImageCacheType get() {
        return ImageCacheType.DIALOG_PREVIEW_IMAGE
    }

    override val phoneCellWidth: Int get() {
        return AppTypography.scaled(216)
    }

    override val phoneCellHeight: Int get() {
        return AppTypography.scaled(240)
    }

    override val tabletCellHeightRatio: Float get() {
        return 1.016f
    }

    override val tabletCellMinHeight: Int get() {
        return AppTypography.scaled(250)
    }

    override val regularTitle: String get() {
        return previewData.category
    }

    override val mediumTitle: String get() {
        return AppUtils.stripHtml(previewData.description)
    }

    override val regularTitleMaxLines: Int? get() {
        return null
    }

    override val accents: List<Accent>? get() {
        return null
    }

    override fun imageAllCornersRounded(): Boolean {
        return false
    }

    /**
     * The fork marker appears only for cards flagged as new.
     */
    override fun showFork(): Boolean {
        return previewData.isNew
    }

    override val typeIcon: Int get() {
        return R.drawable.ic_dialog_catalog
    }

    override fun showLikeCounter(): Boolean {
        return true
    }

    /**
     * The callback is wrapped in weakCallback before registration; resetProgressObserver removes
     * it by passing this item.
     */
    override fun setProgressObserver() {
        DialogCatalog.secondaryCache.addObserver(this, weakCallback(DialogViewItemAction(this, 1)))
    }

    override fun resetProgressObserver() {
        DialogCatalog.secondaryCache.removeObserver(this)
    }

    /**
     * Same pattern as setProgressObserver, on primaryCache for the like counter.
     */
    override fun setLikeObserver() {
        DialogCatalog.primaryCache.addObserver(this, weakCallback(DialogViewItemAction(this, 0)))
    }

    override fun resetLikeObserver() {
        DialogCatalog.primaryCache.removeObserver(this)
    }

    override fun limitTypeLegacy(): LimitType {
        return LimitType.DIALOGS
    }


    companion object {

        /**
         * Re-reads progress and the like count into an existing item when its cache reports a
         * change.
         */
        @JvmStatic
        fun onProgressChanged(viewItem: DialogViewItem): Unit {
            viewItem.updateProgress()
        }

        @JvmStatic
        fun onLikeChanged(dialogViewItem: DialogViewItem): Unit {
            dialogViewItem.updateLikeCounter()
        }

    }
}
