/*
 * Renders one exercise tile in the main catalog from an ExercisePreview: an HTML-stripped title, a
 * resized thumbnail, its level, a phrase count and a duration label in minutes. Progress is a view
 * count from LessonCatalog, and a like counter is shown. Both update live: setProgressObserver and
 * setLikeObserver subscribe this tile to LessonCatalog's secondary and primary caches, and the
 * matching reset methods unsubscribe it from the same caches. Each set call therefore needs its
 * reset call on the same cache.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import androidx.annotation.Keep
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.billing.LimitType
import content.ContentRepository
import app.evsator.Accent
import app.evsator.ExercisePreview
import app.evsator.LessonCatalog
import app.evsator.Level2 as Level
import app.callbacks2.AppTypography
import localization.Strings

@Keep
class ExerciseViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) : PreviewViewItem(data, tapCallback, parent, recyclerView) {
    override fun imageAllCornersRounded(): Boolean {
        return false
    }

    override val typeIcon: Int? get() {
        return null
    }

    override val phrasesCount: Int? get() {
        return previewData.phrasesCount
    }

    /**
     * Progress is the view count that LessonCatalog returns for this exercise's id and preview.
     */
    override val progress: Int get() {
        return LessonCatalog.getViewCount(previewData.id, previewData)
    }

    /**
     * A missing thumbnail gives an empty URL; otherwise the URL is passed through resizeImageUrl
     * with the arguments 300 and 1.777.
     */
    override val imageUrl: String get() {
        return previewData.thumbnailUrl?.let { AppUtils.resizeImageUrl(it, 300f, 1.777f) } ?: ""
    }

    override val accents: List<Accent>? get() {
        return null
    }

    override val regularTitle: String get() {
        return AppUtils.stripHtml(previewData.title)
    }

    override val imageId: String get() {
        return previewData.id
    }

    override val mediumTitle: String? get() {
        return null
    }

    override val imageCacheType: ImageCacheType get() {
        return ImageCacheType.EXERCISE_PREVIEW_IMAGE
    }

    override fun isAvailable(): Boolean {
        return previewData.isAvailable
    }

    override fun resetProgressObserver() {
        LessonCatalog.secondaryCache.removeObserver(this)
    }

    override val regularTitleMaxLines: Int? get() {
        return null
    }

    override val previewData: ExercisePreview
        get() = data as ExercisePreview

    override val phoneCellHeight: Int get() {
        return AppTypography.scaled(240)
    }

    override fun limitTypeLegacy(): LimitType {
        return LimitType.GRAMMAR
    }

    /**
     * findLevel returns a pair, and only its second element, the Level, is used here.
     */
    override val level: Level get() {
        return ContentRepository.findLevel(previewData.difficulty).second
    }

    override fun setLikeObserver() {
        // Each change in the primary cache refreshes the like counter; resetLikeObserver removes
        // this subscription.
        LessonCatalog.primaryCache.addObserver(
            this,
            weakCallback {
                updateLikeCounter()
            }
        )
    }

    override val tabletCellHeightRatio: Float get() {
        return 1.016f
    }

    override val imageTopMargin: Int get() {
        return 0
    }

    override val phoneCellWidth: Int get() {
        return AppTypography.scaled(216)
    }

    override fun resetLikeObserver() {
        LessonCatalog.primaryCache.removeObserver(this)
    }

    override val imageAspectRatio: String? get() {
        return null
    }

    override fun showFork(): Boolean {
        return false
    }

    override fun showLikeCounter(): Boolean {
        return true
    }

    /**
     * Example: a durationMinutes of 15 gives "15 " followed by Strings.plural(15,
     * "minutes_plural").
     */
    override val bottomText: String get() {
        val preview = previewData
        val count = preview.durationMinutes
        return "" + count + " " + Strings.plural(count, "minutes_plural")
    }

    /**
     * The image height fraction is 0.484 on tablets and 0.4625 on phones.
     */
    override val imageHeightPercent: Float get() {
        return if (AppConstants.isTablet) 0.484f else 0.4625f
    }

    override fun setProgressObserver() {
        // Each change in the secondary cache refreshes the progress; resetProgressObserver removes
        // this subscription.
        LessonCatalog.secondaryCache.addObserver(
            this,
            weakCallback {
                updateProgress()
            }
        )
    }

    override val tabletCellMinHeight: Int get() {
        return AppTypography.scaled(250)
    }
}
