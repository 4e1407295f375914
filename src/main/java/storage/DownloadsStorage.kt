package storage

import app.billing.CacheManager
import app.billing.ImageCacheType
import app.dispatch.CaseHandler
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
 * read from their cached preview-info files and handed to CaseHandler kind 12, which keeps those whose
 * content files are all cached.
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
        val previews = CacheManager.listFiles(infoType).map { File(CacheManager.cacheDir + it) }.filter { it.exists() }.map { it.readText() }
        CaseHandler(type, callback, serializer, 12).invoke(previews)
    }
}
