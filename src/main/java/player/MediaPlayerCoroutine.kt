package player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.audio.AudioPlayerManager
import kotlinx.coroutines.awaitCancellation

/** Coroutines of the play buttons, run in their effects. */
object MediaPlayerCoroutine {

    /** Marks the button stopped whenever its sound is not playing, and not stopped while it plays. */
    suspend fun listenPlaying(playing: MutableState<Boolean>, stoped: MutableState<Boolean>) {
        snapshotFlow { playing.value }.collect { stoped.value = !it }
    }

    /** When the button leaves the screen while its sound is on (not [play] stopped), the sound stops. */
    suspend fun bind(play: MutableState<Boolean>) {
        try {
            awaitCancellation()
        } finally {
            if (!play.value) AudioPlayerManager.stop()
        }
    }
}
