package app.audio

import app.fragments.dialogs.`DialogPhraseLayout$playSound$1`
import app.layouts.PlayerEventListener
import app.billing.AppActions
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.callbacks2.ConstantProvider
import player.MediaPlayerWrapper
import player.PlayerBuilder
import playback.MediaSource
import playback.VolumeLevel

object AudioPlayerManager {
    @JvmField
    var finishedCallback: (() -> Any?)? = null

    @JvmField
    var instance: MediaPlayerWrapper? = null

    @JvmField
    var busy: Boolean = false

    @JvmField
    var playSoundListener: `DialogPhraseLayout$playSound$1`? = null

    @JvmStatic
    fun play(url: String, dataId: String, cacheType: ImageCacheType?,
             finishedCallback: () -> Any? = ConstantProvider(7),
             onProgress: ((Float) -> Unit)? = null,
             speed: Float = 1f,
             onDownloadDone: (() -> Unit)? = null) {
        // The previous playback is finished and released before a new one starts.
        this.finishedCallback?.invoke()
        instance?.release()
        instance = null

        // Stored after the old callback ran, so the old one is never called for this playback.
        this.finishedCallback = finishedCallback

        // Throws when no activity is set.
        val ctx = AppActions.activity!!

        val exo = PlayerBuilder(ctx).build()
        exo.setRepeatMode(0)
        exo.setPlayWhenReady(true)

        exo.listeners.add(PlayerEventListener(1, onProgress, exo))
        instance = exo

        VolumeLevel.DEFAULT
        // The current level becomes the second argument, or 1f when there is none: speed 1.5 with
        // level 0.8 gives VolumeLevel(1.5, 0.8).
        val originalSpeed = instance?.volume?.level ?: 1f
        instance?.volume = VolumeLevel(speed, originalSpeed)

        // A cached copy plays from its local path. Otherwise the url is streamed, and only
        // SIMPLE_AUDIO also fetches a copy, whose adapter runs onDownloadDone only for an empty
        // path.
        val source = if (CacheManager.isCached(dataId, cacheType)) {
            MediaSource.of(CacheManager.getPath(dataId, cacheType))
        } else {
            if (cacheType == ImageCacheType.SIMPLE_AUDIO)
                CacheManager.loadOrFetch(url, dataId, cacheType, AudioCallbackAdapter(onDownloadDone, 0, false))
            MediaSource.of(url)
        }

        busy = false
        instance?.setMediaSource(source)
        instance?.start()
    }
}
