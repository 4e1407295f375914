package app.layouts

/** What the player bar's [app.callbacks2.MediaPlaybackController] reports to its callback. */
sealed class PlaybackEvent {
    object onPlay : PlaybackEvent()
    object onPause : PlaybackEvent()
    class onProgress(val positionMs: Long, val durationMs: Long?) : PlaybackEvent()
    class onTitle(val value: String) : PlaybackEvent()
    object onError : PlaybackEvent()
    object onCompleted : PlaybackEvent()
    object onReady : PlaybackEvent()
}
