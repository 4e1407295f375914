package audio

import app.audio.AudioPlayerManager
import app.billing.CacheManager
import app.billing.ImageCacheType

/** Plays a task's voice recording through the shared audio player, or stops it; a null url plays nothing. */
object VoicePlayer {

    fun play(url: String?) {
        url ?: return
        AudioPlayerManager.play(url, CacheManager.hashUrl(url), ImageCacheType.SIMPLE_AUDIO)
    }

    fun stop() {
        AudioPlayerManager.stop()
    }
}
