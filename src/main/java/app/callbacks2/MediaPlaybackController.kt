package app.callbacks2

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.billing.AppActions
import app.evsator.Book
import app.evsator.Podcast
import app.layouts.DelayedTask
import app.layouts.PlaybackEvent
import java.util.Timer

/**
 * Plays a podcast's or a book's audio for the player bar and reports to one callback. Positions
 * are in milliseconds; seekTo takes seconds, as the bar passes them. Nothing plays while no
 * activity is registered.
 */
class MediaPlaybackController private constructor(private val title: String) {
    private val exoPlayer: ExoPlayer? = AppActions.activity?.let { ExoPlayer.Builder(it).build() }
    private var callback: ((PlaybackEvent) -> Unit)? = null
    private var progressTimer: Timer? = null

    constructor(podcast: Podcast) : this(podcast.title) {
        podcast.sourceUrl?.let { load(it) }
    }

    constructor(book: Book) : this(book.title) {
        loadBook(book)
    }

    init {
        exoPlayer?.addListener(object : Player.Listener {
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
        })
    }

    val isPlaying: Boolean get() = exoPlayer?.isPlaying == true

    fun setCallback(callback: (PlaybackEvent) -> Unit) {
        this.callback = callback
        callback(PlaybackEvent.onTitle(title))
    }

    /** Loads the book's current section. */
    fun loadBook(book: Book) {
        book.currentAudio()?.first?.let { load(it.url) }
    }

    private fun load(url: String) {
        exoPlayer?.setMediaItem(MediaItem.fromUri(url))
        exoPlayer?.prepare()
    }

    fun play() {
        exoPlayer?.play()
        if (progressTimer == null) {
            progressTimer = Timer().apply { schedule(DelayedTask(3, this@MediaPlaybackController), 0, 500) }
        }
    }

    fun pause() {
        exoPlayer?.pause()
        progressTimer?.cancel()
        progressTimer = null
        reportProgress()
    }

    fun reportProgress() {
        val duration = getDuration()
        callback?.invoke(PlaybackEvent.onProgress(getPosition(), if (duration > 0) duration else null))
    }

    fun getDuration(): Long = exoPlayer?.duration ?: 0L

    fun getPosition(): Long = exoPlayer?.currentPosition ?: 0L

    fun seekTo(seconds: Float) {
        exoPlayer?.seekTo((seconds * 1000).toLong())
    }

    fun setSpeed(speed: Float) {
        exoPlayer?.setPlaybackSpeed(speed)
    }

    fun getSpeed(): Float = exoPlayer?.playbackParameters?.speed ?: 1f
}
