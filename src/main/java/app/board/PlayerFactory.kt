/*
 * Builds a muted VideoPlayerView2 for a Context without speed control. It wires the pause
 * callback, loads url and leaves the view paused. It then hands the view to onCreate and stores it
 * in viewRef, where PlayerStopSuspend can later pause it.
 */
package app.board

import android.content.Context
import app.billing.CallbackInvoker
import app.layouts.VideoPlayerView2
import kotlin.jvm.internal.Ref

class PlayerFactory(
    val playWhenReady: Boolean,
    val loop: Boolean,
    val onCreate: (VideoPlayerView2) -> Unit,
    val viewRef: Ref.ObjectRef<VideoPlayerView2?>,
    val url: String,
    val onPause: (Boolean) -> Unit
) : Function1<Context, VideoPlayerView2> {
    override fun invoke(context: Context): VideoPlayerView2 {
        val view = VideoPlayerView2(
            initialAutoPlay = playWhenReady,
            initialMute = true,
            initialLoop = loop,
            showSpeedControl = false,
            context = context
        )
        view.setAutoHideTime(3000L)
        view.setPlayerPauseCallback(CallbackInvoker(onPause, 6))
        view.loadSource(url, null)
        view.setResizeMode(0)
        view.pause()
        onCreate(view)
        // viewRef is set only after onCreate returns, so during onCreate it still holds its
        // earlier value.
        viewRef.element = view
        return view
    }
}
