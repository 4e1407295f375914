package player

import androidx.compose.runtime.MutableState

/** Ties one button's [url] to the shared [holder]: [isPlaying] is set while that url plays. */
class PlayerBinding(val url: String, val holder: MediaPlayerHolder, val isPlaying: MutableState<Boolean>) {

    /** Follows the shared player until the caller's coroutine is cancelled. */
    suspend fun bind() {
        holder.playingUrl.collect { isPlaying.value = it == url }
    }

    fun play() = holder.play(url)
}
