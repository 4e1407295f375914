package app.callbacks2

import android.content.ComponentName
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import app.billing.AppActions
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.evsator.Book
import app.evsator.Podcast
import app.layouts.DelayedTask
import app.layouts.PlaybackEvent
import app.utils.media.MediaService
import com.google.common.util.concurrent.ListenableFuture
import java.util.Timer
import player.PlayerHolder

/**
 * Plays a podcast's or a book's audio for the player bar through the media service's session
 * (MediaService: its player, notification and close command) and reports to one callback. Calls
 * made before the session has connected wait for it. Positions are in milliseconds; seekTo takes
 * seconds, as the bar passes them. Nothing plays while no activity is registered.
 */
class MediaPlaybackController private constructor(private val title: String) {
    private var player: Player? = null
    private val waiting = ArrayList<(Player) -> Unit>()
    private var connection: ListenableFuture<MediaController>? = null
    private var callback: ((PlaybackEvent) -> Unit)? = null
    private var progressTimer: Timer? = null

    constructor(podcast: Podcast) : this(podcast.title) {
        // The episode's audio is its "language" member, as DownloadButton downloads it.
        load(source(podcast.id, ImageCacheType.PODCAST_AUDIO, podcast.language.orEmpty()))
    }

    constructor(book: Book) : this(book.title) {
        loadBook(book)
    }

    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            callback?.invoke(if (isPlaying) PlaybackEvent.onPlay else PlaybackEvent.onPause)
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> callback?.invoke(PlaybackEvent.onReady)
                Player.STATE_ENDED -> callback?.invoke(PlaybackEvent.onCompleted)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            callback?.invoke(PlaybackEvent.onError)
        }
    }

    init {
        AppActions.activity?.let { context ->
            val token = SessionToken(context, ComponentName(context, MediaService::class.java))
            // The notification's close command ends the session: the bar closes with it.
            val future = MediaController.Builder(context, token).setListener(object : MediaController.Listener {
                override fun onDisconnected(controller: MediaController) {
                    if (player != null && PlayerHolder.miniPlayer?.player === this@MediaPlaybackController) PlayerHolder.release()
                }
            }).buildAsync()
            connection = future
            future.addListener({
                val controller = runCatching { future.get() }.getOrNull() ?: return@addListener
                controller.addListener(listener)
                player = controller
                waiting.forEach { it(controller) }
                waiting.clear()
            }, ContextCompat.getMainExecutor(context))
        }
    }

    /** Runs [action] on the session's player now, or once it has connected. */
    private fun withPlayer(action: (Player) -> Unit) {
        player?.let(action) ?: waiting.add(action)
    }

    /** A downloaded file plays from the cache, else [url] streams. */
    private fun source(id: String, type: ImageCacheType, url: String): String =
        if (CacheManager.isCached(id, type)) CacheManager.getPath(id, type) else url

    val isPlaying: Boolean get() = player?.isPlaying == true

    /** Paused by the user (not waiting for data or at the end). */
    val isPaused: Boolean get() = player?.playWhenReady == false

    fun setCallback(callback: (PlaybackEvent) -> Unit) {
        this.callback = callback
        callback(PlaybackEvent.onTitle(title))
    }

    /**
     * Loads the book's current section at the book's position in it. The position goes with the item: a
     * controller drops seeks until the new item is prepared and seekable.
     */
    fun loadBook(book: Book) {
        book.currentAudio()?.let { (audio, offset) ->
            load(source(audio.cacheId, audio.type, audio.url), (offset * 1000).toLong())
        }
    }

    private fun load(url: String, startMs: Long = 0L) = withPlayer {
        it.setMediaItem(MediaItem.fromUri(url), startMs)
        it.prepare()
    }

    fun play() {
        withPlayer { it.play() }
        if (progressTimer == null) {
            progressTimer = Timer().apply { schedule(DelayedTask(3, this@MediaPlaybackController), 0, 500) }
        }
    }

    fun pause() {
        withPlayer { it.pause() }
        progressTimer?.cancel()
        progressTimer = null
        reportProgress()
    }

    fun reportProgress() {
        val duration = getDuration()
        callback?.invoke(PlaybackEvent.onProgress(getPosition(), if (duration > 0) duration else null))
    }

    fun getDuration(): Long = player?.duration ?: 0L

    fun getPosition(): Long = player?.currentPosition ?: 0L

    fun seekTo(seconds: Float) = withPlayer {
        it.seekTo((seconds * 1000).toLong())
    }

    fun setSpeed(speed: Float) = withPlayer {
        it.setPlaybackSpeed(speed)
    }

    /** Stops playback, takes the audio out of the service's player and lets go of its session. */
    fun release() {
        progressTimer?.cancel()
        progressTimer = null
        callback = null
        player?.stop()
        player?.clearMediaItems()
        connection?.let { MediaController.releaseFuture(it) }
    }

    fun getSpeed(): Float = player?.playbackParameters?.speed ?: 1f
}
