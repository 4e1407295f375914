package app.callbacks2

/** Work for the player bar's controller on the UI thread; kind 1 reports the progress. */
class PlaybackRunnable(private val controller: MediaPlaybackController, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) controller.reportProgress()
    }
}
