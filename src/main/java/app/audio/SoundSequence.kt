package app.audio

import app.billing.CacheManager
import app.billing.ImageCacheType

/**
 * Plays the sound url at a given index of a list (the first string entry from there on) the way
 * SoundButton plays one (AudioPlayerManager, audio cache); FlagWordsLayout reaches it as
 * AppActions.audio.
 */
object SoundSequence {
    fun playSounds(sounds: List<Any?>, index: Int) {
        val url = sounds.drop(index).firstOrNull { it is String } as String? ?: return
        AudioPlayerManager.play(url, CacheManager.hashUrl(url), ImageCacheType.SIMPLE_AUDIO)
    }
}
