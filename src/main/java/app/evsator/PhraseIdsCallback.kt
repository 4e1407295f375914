package app.evsator

import android.os.Handler
import android.os.Looper
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.StringState
import kotlinx.serialization.builtins.ListSerializer

/**
 * The answer to "/games/phrase-master/phrases" (PhraseMasterLoader.loadPhrases): the next video pieces of [session].
 * Each piece's video (videoUrl) is cached under its id as ImageCacheType.PHRASES_MASTER_VIDEO_PIECE, where the work
 * screen plays it from, before the pieces join session.phrases (in the answer's order); then [successCallback] runs.
 * A failed request, an answer without pieces, or no piece whose video could be cached runs [emptyCallback] instead.
 * Pick: the body is read as a JSON array of pieces (VideoPieceSerializer); no serializer or wrapper key of this answer
 * stands in the tree. [loader] is taken as PhraseMasterLoader passes it; nothing else of it is read here.
 */
class PhraseIdsCallback(
    private val session: PracticeSession,
    private val emptyCallback: () -> Unit,
    private val successCallback: () -> Unit,
    private val loader: PhraseMasterLoader
) : (StringState) -> Unit {

    override fun invoke(response: StringState) {
        val pieces = if (response.value) AppUtils.decodeFromJson(response.body, ListSerializer(VideoPieceSerializer)) else null
        if (pieces.isNullOrEmpty()) {
            emptyCallback()
            return
        }
        val cached = BooleanArray(pieces.size)
        var finished = 0
        pieces.forEachIndexed { index, piece ->
            CacheManager.loadOrFetch(piece.videoUrl, piece.id.toString(), ImageCacheType.PHRASES_MASTER_VIDEO_PIECE) { path ->
                val done = synchronized(cached) {
                    // An empty path means the video could not be cached: that piece is dropped.
                    cached[index] = path.isNotEmpty()
                    finished++
                    finished == pieces.size
                }
                // The cache may answer on a background thread; the session and the screen are handled on the main one.
                if (done) Handler(Looper.getMainLooper()).post {
                    val loaded = pieces.filterIndexed { i, _ -> cached[i] }
                    if (loaded.isEmpty()) {
                        emptyCallback()
                    } else {
                        session.phrases.addAll(loaded)
                        successCallback()
                    }
                }
            }
        }
    }
}
