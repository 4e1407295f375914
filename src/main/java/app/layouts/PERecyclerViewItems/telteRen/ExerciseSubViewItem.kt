package app.layouts.PERecyclerViewItems.telteRen

import text.StringFormatter
import androidx.annotation.Keep
import app.evsator.Accent
import app.EvsaTor.ExercisePreview
import app.evsator.Level2
import app.EvsaTor.LessonCatalog
import app.EvsaTor.TopicCatalog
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
     * Throws if the data is not an ExercisePreview. Every override below relies on this cast.
     */
    override fun getPreviewData(): ExercisePreview {
        return getData() as ExercisePreview
    }

    override fun getAccents(): List<Accent>? {
        return null
    }

    override fun getBottomText(): String {
        // For example, 12 minutes gives "12 " followed by pluralize(12, "minutes_plural").
        val minutes = getPreviewData().getDurationMinutes()
        return StringFormatter.join(minutes, " ",
            Strings.pluralize(minutes, "minutes_plural"))
    }

    override fun getImageCacheType(): ImageCacheType {
        return ImageCacheType.EXERCISE_PREVIEW_IMAGE
    }

    override fun getImageId(): String? {
        return getPreviewData().id
    }

    override fun getImageUrl(): String {
        var thumbnailUrl = getPreviewData().thumbnailUrl
        // A missing thumbnail, or a null resize result, yields "" rather than null.
        if (thumbnailUrl == null) return ""
        val s = AppUtils.resizeImageUrl(thumbnailUrl, 300.0f, 1.777f)
        return s ?: ""
    }

    override fun getLevel(): Level2? {
        // A null value passes the cast. A non-null value of another type throws.
        return ContentRepository.findLevel(getPreviewData().difficulty).second as Level2?
    }

    override fun getMediumTitle(): String? {
        return null
    }

    override fun getPhrasesCount(): Int? {
        return getPreviewData().phrasesCount
    }

    override fun getProgress(): Int {
        val previewData = getPreviewData()
        // The value of TopicCatalog.items is discarded. Every LessonCatalog access in this class
        // is preceded by this read.
        TopicCatalog.items
        return LessonCatalog.instance.getProgressFor(previewData.id, previewData)
    }

    override fun getRegularTitle(): String {
        return AppUtils.stripHtml(getPreviewData().title)
    }

    override fun getScaleType(): ScaleType {
        return ScaleType.RIGHT_CROP
    }

    override fun getTypeIcon(): Int? {
        return null
    }

    override fun isAvailable(): Boolean {
        return getPreviewData().isAvailable()
    }

    override fun limitTypeLegacy(): LimitType {
        return LimitType.GRAMMAR
    }

    override fun resetLikeObserver() {
        TopicCatalog.items
        // Unregisters by this item, matching the key used in setLikeObserver.
        LessonCatalog.instance.likeObservers.unregister(this)
    }

    override fun resetProgressObserver() {
        TopicCatalog.items
        LessonCatalog.instance.progressObservers.unregister(this)
    }

    override fun setLikeObserver() {
        TopicCatalog.items
        // Like changes refresh only the like counter. Remove the registration with
        // resetLikeObserver.
        LessonCatalog.instance.likeObservers.register(this, weakCallback {
            onLikeChanged(this)
        })
    }

    override fun setProgressObserver() {
        TopicCatalog.items
        // Progress changes refresh only the progress display. Remove the registration with
        // resetProgressObserver.
        LessonCatalog.instance.progressObservers.register(this, weakCallback {
            onProgressChanged(this)
        })
    }

    override fun showFork(): Boolean {
        return false
    }
}
