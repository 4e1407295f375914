package app.layouts

import android.content.Context
import android.view.View
import app.billing.AppActions.activity
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.layouts.remake
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import java.util.Timer

/**
 * VideoPlayerView wraps a media player and its player surface.
 *
 * VideoPlayerView supports delegate-based callbacks (using PlayerListener) and/or
 * lambda-based callbacks (using playerReadyCallback, playerPauseCallback,
 * playerPlaybackTimeCallback and playerPlaybackFinishedCallback).
 *
 * @property delegate PlayerListener?
 * @property player player instance
 * @property playerView player surface view
 * @property playerPlaybackTimeCallback ((Float) -> Unit)?
 * @property playerPlaybackFinishedCallback (() -> Unit)?
 * @property positionTimer Timer?
 * @property duration Long Get movie total duration
 * @property position Long Get movie position
 * @property readyNotified Boolean signifies if the PlayerListener `playerReady` event was triggered
 * @constructor
 */
@Suppress("UNUSED")
open class VideoPlayerView : LineContainerLayout {

    /** Constructor */
    constructor() : this(activity!!)

    /**
     * Context-based constructor
     * @param context Context
     */
    constructor(context: Context) : super(context = context) {
        // Every constructor path reaches this one, so viewContext is always set before use.
        viewContext = context
    }

    /** Context used to build the player and its surface */
    val viewContext: Context

    /** Video asset has finished loading, is prepared and ready to play */
    var playerReadyCallback: (() -> Unit)? = null

    /** Video player has been paused by user */
    var playerPauseCallback: (() -> Unit)? = null
    /** Reference to player */
    @JvmField
    var player: ExoPlayer? = null
    /** Reference to player surface view */
    var playerView: PlayerView? = null
    /** Position timer */
    var positionTimer: Timer? = null
    /** Controller registration of "player ready" state, guards multiple notifications */
    var readyNotified = false
    /** Optional callback for movie events */
    var delegate: PlayerListener? = null
    /** Movie position callback */
    var playerPlaybackTimeCallback: ((Float) -> Unit)? = null
    /** Movie finished callback */
    var playerPlaybackFinishedCallback: (() -> Unit)? = null

    /**
     * Get movie duration
     * @return Long
     */
    val duration: Long
        get() {
            // Reports 0 when nothing is loaded.
            return if (player != null) player!!.duration else 0L
        }

    /**
     * Get position
     * @return Long
     */
    val position: Long get() {
        return if (player != null) player!!.currentPosition else 0L
    }

    /**
     * Get/set playback speed
     *
     * @return Float playback speed, 0 if there is no player
     */
    @Suppress("DEPRECATION")
    var speed: Float
        get() {
            if (player != null) {
                // Returns 0 when there is no player or it has no parameters.
                val parms = player!!.playbackParameters
                if (parms != null)
                    return parms.speed
            }
            return 0F
        }
        set(speed) {
            val default = PlaybackParameters.DEFAULT
            val parms = player?.playbackParameters
            // The current pitch is carried over, or 1 without parameters, so only the speed
            // changes.
            val pitch =
                if (player == null || parms == null) 1F else parms.pitch
            player?.setPlaybackParameters(PlaybackParameters(speed, pitch))
        }

    /** Sets video resize mode */
    fun setResizeMode(resizeMode: Int) {
        playerView?.setResizeMode(resizeMode)
    }

    /**
     * Loads the video source
     *
     * @param source String
     */
    open fun loadSource(source: String,
                   playlistItemId: String?) {
        // Releasing first means a reload never leaves an earlier player, surface or timer running.
        // It also clears readyNotified so the new source reports ready once.
        release()

        // Build the media item.
        val mediaItem: MediaItem = MediaItem.fromUri(source)

        // Set the media item to be played
        player = ExoPlayer.Builder(viewContext).build()
        player?.setRepeatMode(0)
        player?.setPlayWhenReady(false)
        // The listener gets this view and playlistItemId as its extra, which it reads on error
        // 2005.
        player?.addListener(PlayerEventListener(0, this, playlistItemId))
        player?.setMediaItem(mediaItem)
        // Prepare the player.
        player?.prepare()

        // Create playerview and add to layout
        playerView = PlayerView(viewContext)
        playerView?.setId(View.generateViewId())
        playerView?.setKeepScreenOn(true)
        playerView?.setUseController(false)
        playerView?.setResizeMode(3)
        playerView?.setPlayer(player)
        addView(playerView)

        // Constrain playerView
        remake {
            playerView?.connect {
                TOP to TOP of this@VideoPlayerView
                BOTTOM to BOTTOM of this@VideoPlayerView
                START to START of this@VideoPlayerView
                END to END of this@VideoPlayerView
            }
        }

        // Start position timer
        positionTimer = Timer()
        // The task runs immediately and then every 100 ms until release() cancels it. It runs on
        // the Timer's own thread, not the main thread.
        positionTimer?.schedule(DelayedTask(0, this), 0, 100)
    }

    /** Pauses the movie */
    fun pause() {
        player?.pause()
        // Listeners are notified even when no player is loaded.
        notifyPaused()
    }

    /** Plays/unpauses the movie */
    fun resume() {
        player?.play()
        notifyPlaying()
    }

    /** The tests' names: [loadSource] and [resume]. */
    fun load(source: String, playlistItemId: String?) = loadSource(source, playlistItemId)

    fun play() = resume()

    open fun notifyPaused() {
        delegate?.playerPause()
        if (playerPauseCallback != null)
            playerPauseCallback!!()
    }

    open fun notifyPlaying() {
        delegate?.playerPlay()
    }

    /** Movie completed or was stopped in some way */
    open fun notifyFinished() {
        // Notify delegate, if set
        delegate?.playerPlaybackFinished()
        if (playerPlaybackFinishedCallback != null)
            playerPlaybackFinishedCallback!!()
    }

    /**
     * Movie time position did change
     * @param position Float the movie time position in seconds
     */
    open fun notifyPlaybackTime(position: Float) {
        // Notify delegate, if set
        delegate?.playerPlaybackTime(position)
        // Call lambda function, if set
        if (playerPlaybackTimeCallback != null)
            playerPlaybackTimeCallback!!(position)
    }

    /** Notifies ready state */
    open fun notifyReady() {
        // Notify delegate, if set
        delegate?.playerReady()
        // In every notify method the delegate is called before the lambda.
        if (playerReadyCallback != null)
            playerReadyCallback!!()
    }

    /** Release player resources */
    fun release() {
        // The player is released before its surface is detached and the timer cancelled.
        player?.release()
        player = null
        removeView(playerView)
        playerView = null
        positionTimer?.cancel()
        positionTimer = null
        // Cleared so the next source's first ready state notifies again.
        readyNotified = false
    }

    /** Position movie */
    fun seekTo(position: Float) {
        // Takes seconds and converts to milliseconds, so 2.5 becomes 2500.
        player?.seekTo((position * 1000).toLong())
    }

}
