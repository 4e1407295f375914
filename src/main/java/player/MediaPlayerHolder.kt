package player

import androidx.compose.runtime.MutableState
import app.audio.AudioPlayerManager
import app.billing.CacheManager
import app.billing.ImageCacheType
import kotlinx.coroutines.flow.MutableStateFlow

/** The shared answer-sound player: plays one url at a time through [AudioPlayerManager]. */
object MediaPlayerHolder {
    /** The url playing now, or null. */
    val playingUrl = MutableStateFlow<String?>(null)

    fun play(url: String) {
        AudioPlayerManager.play(url, CacheManager.hashUrl(url), ImageCacheType.SIMPLE_AUDIO, { playingUrl.value = null })
        playingUrl.value = url
    }

    fun stop(isPlaying: MutableState<Boolean>) {
        AudioPlayerManager.stop()
        playingUrl.value = null
        isPlaying.value = false
    }
}
