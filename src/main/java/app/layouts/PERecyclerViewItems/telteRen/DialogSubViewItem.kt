/*
 * Maps a dialog preview held in the untyped data onto the card fields of SubPreviewViewItem:
 * category title, level from position, HTML-free description, duration in minutes and a view count
 * from DialogCatalog. Like and progress updates come from registering this item on DialogCatalog's
 * primary and secondary caches, and the reset methods remove it again.
 */
package app.layouts.PERecyclerViewItems.telteRen

import androidx.annotation.Keep

import app.evsator.Accent
import app.evsator.DialogCatalog
import app.evsator.DialogPreview
import app.evsator.Level2 as Level
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.billing.LimitType
import content.ContentRepository
import app.layouts.ContainerViewState
import app.layouts.ItemRecyclerView
import app.layouts.ScaleType
import localization.Strings

import com.puzzleenglish.main.R

@Keep
class DialogSubViewItem(
    data: Any,
    tapCallback: Any,
    parent: ContainerViewState,
    recyclerView: ItemRecyclerView
) : SubPreviewViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * Every other property reads through this cast, so data must hold a DialogPreview or each
     * access throws ClassCastException.
     */
    override val previewData: DialogPreview
        get() = data as DialogPreview

    override val imageUrl: String
        get() = previewData.previewUrl

    override val regularTitle: String?
        get() = previewData.category

    /**
     * The level comes from the dialog's position, not a word count, and only the second element of
     * the pair is used.
     */
    override val level: Level
        get() = ContentRepository.findLevel(previewData.position).second

    override val accents: List<Accent>?
        get() = null

    /**
     * The count is parsed from the media url text; missing media, a null url or non-numeric text
     * all give 0.
     */
    override val phrasesCount: Int
        get() = previewData.media?.url?.let { it.toIntOrNull() } ?: 0

    /**
     * Description markup is stripped so only plain text reaches the card.
     */
    override val mediumTitle: String
        get() = AppUtils.stripHtml(previewData.description)

    // Duration in seconds shown as whole minutes, never less than one
    override val bottomText: String
        get() {
            val seconds = previewData.media?.duration?.toInt() ?: 0
            // Adding 60 before integer division rounds down and adds one, so 0 s gives 1 and 90 s
            // gives 2.
            val minutes = (seconds + 60) / 60
            // The plural form of the unit is chosen to match the computed minutes.
            return "$minutes ${Strings.plural(minutes, "minutes_plural")}"
        }

    override val typeIcon: Int?
        get() = R.drawable.ic_dialog_catalog

    override val imageId: String
        get() = previewData.title

    override val imageCacheType: ImageCacheType
        get() = ImageCacheType.DIALOG_PREVIEW_IMAGE

    override val progress: Int
        get() {
            val preview = previewData
            // Progress is the view count DialogCatalog keeps for this dialog, keyed by the same
            // title used as imageId.
            return DialogCatalog.getViewCount(preview.title, preview)
        }

    override val isAvailable: Boolean
        get() = previewData.isAvailable

    override fun limitTypeLegacy() = LimitType.DIALOGS

    override val scaleType: ScaleType
        get() = ScaleType.LEFT_CROP

    /**
     * showFork is true only for previews flagged isNew.
     */
    override fun showFork(): Boolean = previewData.isNew

    override fun resetLikeObserver() {
        DialogCatalog.primaryCache.removeObserver(this)
    }

    override fun setLikeObserver() {
        // Each primaryCache change refreshes the like counter; resetLikeObserver removes this
        // registration by item.
        DialogCatalog.primaryCache.addObserver(this, weakCallback { updateLikeCounter() })
    }

    override fun resetProgressObserver() {
        DialogCatalog.secondaryCache.removeObserver(this)
    }

    override fun setProgressObserver() {
        DialogCatalog.secondaryCache.addObserver(this, weakCallback { updateProgress() })
    }

}
