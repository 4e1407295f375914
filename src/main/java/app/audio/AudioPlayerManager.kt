/*
 * Keeps one ExoPlayer at a time for audio clips, along with the callback to run when that playback
 * ends. Each play call first invokes the previous finished callback and releases the old player,
 * then builds, configures and prepares a new one; stop does the same teardown without starting
 * anything. Media comes from the cache path when CacheManager already holds the data; otherwise it
 * streams from the URL, and a download starts alongside for SIMPLE_AUDIO. All state lives in the
 * object's fields, which every caller shares.
 */
package app.audio

import app.layouts.PlayerListener
import app.layouts.PlayerEventListener
import app.billing.AppActions
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.callbacks2.ConstantProvider
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters

object AudioPlayerManager {
    @JvmField
    var finishedCallback: (() -> Any?)? = null

    @JvmField
    var player: ExoPlayer? = null

    /** The name DialogPhraseLayout reads the manager under (its player field is an AudioPlayerManager?). */
    val instance: AudioPlayerManager get() = this

    @JvmField
    var busy: Boolean = false

    @JvmField
    var playSoundListener: app.callbacks2.PlayerEventListener? = null

    /** Ends the current playback: its finished callback runs, then the player is released. */
    @JvmStatic
    fun stop() {
        // The callback runs before the release. Clearing it afterwards means a later play or stop
        // cannot run it a second time.
        finishedCallback?.invoke()
        finishedCallback = null
        player?.release()
        player = null
    }

    @JvmStatic
    fun play(url: String, dataId: String, cacheType: ImageCacheType,
             finishedCallback: () -> Any? = ConstantProvider(7),
             onProgress: ((Long) -> Unit)? = null,
             speed: Float = 1f,
             onDownloadDone: (() -> Unit)? = null) {
        // The previous playback is finished and released before a new one starts.
        this.finishedCallback?.invoke()
        player?.release()
        player = null

        // Stored so that the next play or stop invokes it when this playback is replaced or ended.
        this.finishedCallback = finishedCallback

        // Throws if no activity is set, and by then the old player has already been released and
        // player is null.
        val ctx = AppActions.activity!!

        val exo = ExoPlayer.Builder(ctx).build()
        // Repeat mode 0 is REPEAT_MODE_OFF, and play-when-ready starts playback as soon as prepare
        // finishes.
        exo.setRepeatMode(0)
        exo.setPlayWhenReady(true)

        exo.addListener(PlayerEventListener(1, onProgress, exo))
        player = exo

        PlaybackParameters.DEFAULT
        // Only the speed changes and the new player's current pitch is kept, so with speed 1.5 and
        // pitch 1 the clip plays 50% faster at unchanged pitch.
        val originalSpeed = player?.playbackParameters?.pitch ?: 1f
        player?.playbackParameters = PlaybackParameters(speed, originalSpeed)

        val source = if (CacheManager.isCached(dataId, cacheType)) {
            MediaItem.fromUri(CacheManager.getPath(dataId, cacheType))
        } else {
            if (cacheType == ImageCacheType.SIMPLE_AUDIO)
                // Kind 0 of AudioCallbackAdapter runs onDownloadDone only when the path it
                // receives is empty, while playback meanwhile streams from the URL.
                CacheManager.loadOrFetch(url, dataId, cacheType, AudioCallbackAdapter(onDownloadDone, 0, false) as (String) -> Unit)
            MediaItem.fromUri(url)
        }

        busy = false
        player?.setMediaItem(source)
        player?.prepare()
    }
}
