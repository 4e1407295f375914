package video

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.layouts.VideoPlayerView
import app.layouts.VideoPlayerView2

/**
 * A video of [url] in the app's player view ([VideoPlayerView2]). It starts when [autoPlay] or [isPlaying] is set and
 * pauses when [isPlaying] is cleared; [onPlayerCreated] gets the view (its owner releases it),
 * [onDurationReady] gets it once its video is ready (its length known), [onPositionUpdate] false when it pauses.
 */
@Composable
fun VideoPlayer(
    url: String,
    modifier: Modifier = Modifier,
    autoPlay: Boolean = false,
    looping: Boolean = false,
    onPlayerCreated: ((VideoPlayerView) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    isPlaying: Boolean = autoPlay,
    isMuted: Boolean = false,
    isLooping: Boolean = looping,
    onDurationReady: ((VideoPlayerView2) -> Unit)? = null,
    onPositionUpdate: ((Boolean) -> Unit)? = null
) {
    val view = remember(url) {
        VideoPlayerView2().apply {
            loadSource(url, null)
            player?.setRepeatMode(if (isLooping) 1 else 0)
            if (isMuted) player?.volume = 0f
            playerReadyCallback = { onDurationReady?.invoke(this) }
            playerPauseCallback = { onPositionUpdate?.invoke(false) }
            onPlayerCreated?.invoke(this)
        }
    }
    LaunchedEffect(isPlaying) {
        if (isPlaying) view.resume() else view.pause()
    }
    AndroidView(factory = { view }, modifier = modifier)
}
