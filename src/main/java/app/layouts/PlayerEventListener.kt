package app.layouts

import app.audio.AudioPlayerManager
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Player event listener shared by [VideoPlayerView] (kind 0) and the audio player (other kinds)
 *
 * @property kind Int listener kind
 * @property target Any? video player view, or audio duration callback
 * @property extra Any? source reloaded on load error, or audio player
 * @constructor
 */
class PlayerEventListener constructor(
    val kind: Int,
    val target: Any?,
    val extra: Any?,
) : Player.Listener {

    /**
     * Kind 0 casts target to VideoPlayerView. Other kinds cast target to a nullable (Long) -> Unit
     * and extra to zzw, so a mismatched pairing throws ClassCastException.
     */
    override fun onPlaybackStateChanged(state: Int) {
        when (kind) {
            0 -> {
                // Movie player
                val view = target as VideoPlayerView
                when (state) {
                    3 -> {
                        // Ready
                        if (!view.readyNotified) {
                            view.readyNotified = true
                            view.notifyReady()
                        }
                    }

                    4 -> {
                        // Ended
                        view.seekTo(0F)
                        view.pause()
                        view.notifyFinished()
                    }
                }
            }
            else -> {
                // Audio player
                if (state == 3) {
                    // Call callback only on the first transition to ready
                    if (AudioPlayerManager.busy)
                        return
                    AudioPlayerManager.busy = true
                    val playerStateChangeCallback = target as ((Long) -> Unit)?
                    if (playerStateChangeCallback != null) {
                        val player = extra as ExoPlayer
                        playerStateChangeCallback(player.getDuration())
                    }
                    // Notify delegate, if set
                    AudioPlayerManager.playSoundListener?.playerReady()
                } else if (state == 4) {
                    // Playback finished, notify delegate
                    // The finished callback runs before the player is released and cleared.
                    AudioPlayerManager.stop()
                    AudioPlayerManager.playSoundListener?.playerPlaybackFinished()
                }
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        when (kind) {
            0 -> {
                // Video player
                val view = target as VideoPlayerView
                // Only error code 2005 is handled. The reload passes null as playlistItemId, so
                // the listener it installs has no extra, and a repeat error only reaches the
                // delegate.
                if (error.errorCode == 2005) {
                    val url = extra as String?
                    url?.let { view.loadSource(it, null) }
                    view.delegate?.let { it.playerLoadError() }
                }
            }
            else -> {
                // Audio player
                if (error.errorCode == 2005) {
                    // Load error: call finished callback and release the player
                    // Same cleanup as the end of playback, but playSoundListener is not notified
                    // here.
                    AudioPlayerManager.stop()
                }
            }
        }
    }

}
