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
import data.Level
import app.callbacks2.AppTypography
import localization.Strings

/**
 * Catalog card for an ExercisePreview. Likes follow LessonCatalog.primaryCache and progress
 * follows secondaryCache; each observer is removed in its reset method.
 */
@Keep
class ExerciseViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) : PreviewViewItem(data, tapCallback, parent, recyclerView) {
    override fun imageAllCornersRounded(): Boolean {
        return false
    }

    override fun getTypeIcon(): Int? {
        return null
    }

    override fun getPhrasesCount(): Int? {
        return previewData.phrasesCount
    }

    override fun getProgress(): Int {
        return LessonCatalog.shared.progressFor(previewData.id, previewData)
    }

    override fun getImageUrl(): String {
        // Thumbnails go through resizeImageUrl with 300f and 1.777f (about 16/9); a missing
        // thumbnail gives an empty URL string.
        return previewData.thumbnailUrl?.let { AppUtils.resizeImageUrl(it, 300f, 1.777f) } ?: ""
    }

    override fun getAccents(): List<Accent>? {
        return null
    }

    override fun getRegularTitle(): String {
        return AppUtils.stripHtml(previewData.title)
    }

    override fun getImageId(): String {
        return previewData.id
    }

    override fun getMediumTitle(): String? {
        return null
    }

    override fun getImageCacheType(): ImageCacheType {
        return ImageCacheType.EXERCISE_PREVIEW_IMAGE
    }

    override fun isAvailable(): Boolean {
        return previewData.isAccessible
    }

    override fun resetProgressObserver() {
        LessonCatalog.shared.secondaryCache.removeObserver(this)
    }

    override fun getRegularTitleMaxLines(): Int? {
        return null
    }

    /**
     * Unlike the dictionary card, this is never null; data must be an ExercisePreview or the cast
     * throws.
     */
    override val previewData: ExercisePreview
        get() = data as ExercisePreview

    override fun getPhoneCellHeight(): Int {
        return AppTypography.scaled(240)
    }

    override fun limitTypeLegacy(): LimitType {
        return LimitType.GRAMMAR
    }

    override fun getLevel(): Level {
        // Only the second element of the level pair for this difficulty is shown.
        return ContentRepository.findLevel(previewData.difficulty).second
    }

    override fun setLikeObserver() {
        LessonCatalog.shared.primaryCache.addObserver(
            this,
            weakCallback {
                updateLikeCounter()
            }
        )
    }

    override fun getTabletCellHeightRatio(): Float {
        return 1.016f
    }

    override fun getImageTopMargin(): Int {
        return 0
    }

    override fun getPhoneCellWidth(): Int {
        return AppTypography.scaled(216)
    }

    override fun resetLikeObserver() {
        LessonCatalog.shared.primaryCache.removeObserver(this)
    }

    override fun getImageAspectRatio(): String? {
        return null
    }

    override fun showFork(): Boolean {
        return false
    }

    override fun showLikeCounter(): Boolean {
        return true
    }

    override fun getBottomText(): String {
        val preview = previewData
        val count = preview.durationMinutes
        // For example, a duration of 5 gives "5 " plus the plural of "minutes_plural".
        return "" + count + " " + Strings.plural(count, "minutes_plural")
    }

    override fun getImageHeightPercent(): Float {
        // The image takes 48.4% of the cell height on tablets and 46.25% on phones.
        return if (AppConstants.isTablet) 0.484f else 0.4625f
    }

    override fun setProgressObserver() {
        LessonCatalog.shared.secondaryCache.addObserver(
            this,
            weakCallback {
                updateProgress()
            }
        )
    }

    override fun getTabletCellMinHeight(): Int {
        return AppTypography.scaled(250)
    }
}
