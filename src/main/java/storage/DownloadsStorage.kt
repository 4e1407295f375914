package storage

import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.JsonCodec
import app.evsator.BaseItem
import app.evsator.Book2
import app.evsator.ContentType
import app.evsator.DownloadsResult
import app.evsator.ExercisePreview
import app.evsator.PodcastPreview
import app.evsator.TranslatePreview
import app.evsator.VideoPuzzleEntry
import java.io.File
import kotlinx.serialization.KSerializer

/**
 * The content the user saved for offline use, by type (the downloads lists). The previews of a type are
 * read from their cached preview-info files; a preview is kept only when its content file is cached, as
 * CaseHandler kind 12 (now in CaseHandlerLeftOut.kt) did with the preview strings it got.
 */
object DownloadsStorage {

    fun load(type: ContentType, callback: (DownloadsResult) -> Unit) {
        val infoType: ImageCacheType
        val serializer: KSerializer<*>
        when (type) {
            ContentType.videopuzzle -> { infoType = ImageCacheType.VIDEOPUZZLE_PREVIEW_INFO; serializer = VideoPuzzleEntry.serializer() }
            ContentType.exercise -> { infoType = ImageCacheType.EXERCISE_PREVIEW_INFO; serializer = ExercisePreview.serializer() }
            ContentType.translate -> { infoType = ImageCacheType.TRANSLATE_PREVIEW_INFO; serializer = TranslatePreview.serializer() }
            ContentType.book -> { infoType = ImageCacheType.BOOK_PREVIEW_INFO; serializer = Book2.serializer() }
            ContentType.podcast -> { infoType = ImageCacheType.PODCAST_PREVIEW_INFO; serializer = PodcastPreview.serializer() }
            ContentType.ANY -> { callback(DownloadsResult(emptyList<Any>(), type)); return }
        }
        val downloaded = ArrayList<BaseItem>()
        for (name in CacheManager.listFiles(infoType)) {
            val file = File(CacheManager.cacheDir + name)
            if (!file.exists()) continue
            val item = JsonCodec.decodeFromJson(file.readText(), serializer) as BaseItem? ?: continue
            val fileName = item.getFileName() ?: continue
            val cached = when (type) {
                ContentType.videopuzzle -> CacheManager.isCached(fileName, ImageCacheType.VIDEOPUZZLE_VIDEO)
                ContentType.exercise -> CacheManager.isCached(fileName, ImageCacheType.EXERCISE_VIDEO)
                ContentType.translate -> CacheManager.isCached(fileName, ImageCacheType.TRANSLATE_DATA)
                // Kind 12 checked every file of the stored book; Book2 names none, so the stored book info counts.
                ContentType.book -> CacheManager.isCached(fileName, ImageCacheType.BOOK_INFO)
                ContentType.podcast -> CacheManager.isCached(fileName, ImageCacheType.PODCAST_AUDIO)
                ContentType.ANY -> false
            }
            if (cached) downloaded.add(item)
        }
        // The result is always delivered, even when it is empty.
        callback(DownloadsResult(downloaded, type))
    }
}
