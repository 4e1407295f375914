/*
 * Supplies exercise data to the SubPreviewViewItem card through overridden properties: an
 * HTML-stripped title, the duration in minutes as bottom text, a resized thumbnail, a level looked
 * up by difficulty and a view count as progress. Likes are observed on LessonCatalog.primaryCache
 * and progress on secondaryCache, with callbacks that call updateLikeCounter and updateProgress.
 * Accents, medium title and type icon are null, and showFork is false.
 */
package app.layouts.PERecyclerViewItems.telteRen

import text.StringFormatter
import androidx.annotation.Keep
import app.evsator.Accent
import app.evsator.ExercisePreview
import app.evsator.Level2
import app.evsator.LessonCatalog
import app.evsator.TopicCatalog
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.billing.LimitType
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.ScaleType
import localization.Strings
import content.ContentRepository

@Keep
class ExerciseSubViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : SubPreviewViewItem(data, tapCallback, parent, recyclerView) {

    companion object {
        private fun onLikeChanged(item: ExerciseSubViewItem) {
            item.updateLikeCounter()
        }

        private fun onProgressChanged(item: ExerciseSubViewItem) {
            item.updateProgress()
        }
    }

    /**
     * The cast is unchecked, so data must be an ExercisePreview or reading this property throws
     * ClassCastException.
     */
    override val previewData: ExercisePreview get() {
        return data as ExercisePreview
    }

    override val accents: List<Accent>? get() {
        return null
    }

    override val bottomText: String get() {
        val minutes = previewData.durationMinutes
        return StringFormatter.join(minutes, " ",
            Strings.pluralize(minutes, "minutes_plural"))
    }

    override val imageCacheType: ImageCacheType get() {
        return ImageCacheType.EXERCISE_PREVIEW_IMAGE
    }

    override val imageId: String get() {
        return previewData.id
    }

    /**
     * A null thumbnail or a null resize result both give an empty string, so this never returns
     * null.
     */
    override val imageUrl: String get() {
        var thumbnailUrl = previewData.thumbnailUrl
        if (thumbnailUrl == null) return ""
        val s = AppUtils.resizeImageUrl(thumbnailUrl, 300.0f, 1.777f)
        return s ?: ""
    }

    override val level: Level2? get() {
        // findLevel returns a pair, and its second element is cast to a nullable Level2.
        return ContentRepository.findLevel(previewData.difficulty).second as Level2?
    }

    override val mediumTitle: String? get() {
        return null
    }

    override val phrasesCount: Int? get() {
        return previewData.phrasesCount
    }

    override val progress: Int get() {
        val previewData = this.previewData
        // The value of TopicCatalog.topics is discarded. Every LessonCatalog access in this class
        // is preceded by this read.
        TopicCatalog.topics
        return LessonCatalog.getViewCount(previewData.id, previewData)
    }

    override val regularTitle: String get() {
        return AppUtils.stripHtml(previewData.title)
    }

    override val scaleType: ScaleType get() {
        return ScaleType.RIGHT_CROP
    }

    override val typeIcon: Int? get() {
        return null
    }

    override val isAvailable: Boolean get() {
        return previewData.isAvailable
    }

    /**
     * Exercise cards report the GRAMMAR limit type.
     */
    override fun limitTypeLegacy(): LimitType {
        return LimitType.GRAMMAR
    }

    /**
     * Each remove call matches the add call on the same cache in setLikeObserver and
     * setProgressObserver.
     */
    override fun resetLikeObserver() {
        TopicCatalog.topics
        LessonCatalog.primaryCache.removeObserver(this)
    }

    override fun resetProgressObserver() {
        TopicCatalog.topics
        LessonCatalog.secondaryCache.removeObserver(this)
    }

    override fun setLikeObserver() {
        TopicCatalog.topics
        // The callback calls onLikeChanged, which calls updateLikeCounter on this item.
        LessonCatalog.primaryCache.addObserver(this, weakCallback {
            onLikeChanged(this)
        })
    }

    override fun setProgressObserver() {
        TopicCatalog.topics
        // The callback calls onProgressChanged, which calls updateProgress on this item.
        LessonCatalog.secondaryCache.addObserver(this, weakCallback {
            onProgressChanged(this)
        })
    }

    override fun showFork(): Boolean {
        return false
    }
}
