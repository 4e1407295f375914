package app.board

import app.layouts.VideoPlayerView2
import kotlin.jvm.internal.Ref

// variant 0 stops the player held in playerRef and reports it; variant 1 copies isPaused into a state
class PlayerStopSuspend(
    val isPaused: Boolean,
    val playerRef: Any?,
    val onPause: Any?,
    val variant: Int
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // variant decides how playerRef and onPause are cast; a value of the other kind fails with
        // ClassCastException.
        if (variant == 0) {
            if (isPaused) {
                // Only when isPaused is set: pauses the held view, if any, then reports true.
                val player = (playerRef as Ref.ObjectRef<VideoPlayerView2?>).element
                player?.pause()
                (onPause as (Boolean) -> Unit).invoke(true)
            }
        } else if ((playerRef as androidx.compose.runtime.MutableState<*>).value as Boolean) {
            (onPause as androidx.compose.runtime.MutableState<Boolean>).value = isPaused
        }
    }
}
