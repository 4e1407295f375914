/*
 * Extends FullscreenVideoLayout with custom playback controls managed by a
 * PlayerControlsController. A primary control set is created in loadSource, and a larger secondary
 * set is created on entering fullscreen. Playback notifications update the active set's play icon,
 * time label, seek bar and visibility, while useSecondary chooses which set is active and flips
 * with landscape orientation. The primary controls exist only after loadSource runs. release2
 * detaches the callbacks and the hide timer when the view is done.
 */
package app.layouts

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import app.billing.AppActions
import app.billing.AppUtils

/** Видео с полноэкранным режимом и кастомными элементами управления (один или два набора: портретный + альбомный). */
class VideoPlayerView2(
    val showTopBar: Boolean = true,
    val showBottomBar: Boolean = true,
    val showSubtitles: Boolean = true,
    val showFullscreenButton: Boolean = false,
    context: Context = AppActions.activity!!
) : FullscreenVideoLayout(context) {

    @JvmField
    val playerController = PlayerControlsController(this, context)

    // Сеттер autoHideTime при каждой записи сам устанавливает playerController.hideDelayMs.
    var autoHideTime = 10000L
        set(value) {
            field = value
            playerController.hideDelayMs = value
        }

    @JvmField
    var controlVisibilityCallback: ((Boolean) -> Unit)? = null
    fun setControlVisibilityCallback(callback: ((Boolean) -> Unit)?) { controlVisibilityCallback = callback }
    @JvmField
    var subsCheckCallback: ((Boolean) -> Unit)? = null
    @JvmField
    var translateCheckCallback: ((Boolean) -> Unit)? = null

    init {
        // Clears any locked orientation so rotation can reach onConfigurationChanged. release2
        // restores it through applyOrientation.
        AppActions.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setOnClickListener(ActionClickListener2(this, 1))
    }

    // The form with a default mask: the bars and subtitles keep their defaults, and the
    // fullscreen button is shown unless bit 8 leaves it at its default
    constructor(showTopBar: Boolean, mask: Int) : this(showTopBar, true, true, mask and 8 == 0)

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Landscape makes the secondary set active. Controls are hidden so the newly active set
        // starts hidden.
        playerController.useSecondary = (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE)
        playerController.hideControls()
    }

    /**
     * Clears every callback on the controller and on both control sets so they no longer reference
     * this view, cancels the hide timer, then resets orientation.
     */
    fun release2() {
        exitFullscreen()
        controlVisibilityCallback = null
        subsCheckCallback = null
        translateCheckCallback = null
        // Отвязываем таймер и колбэки контроллера и обоих наборов контролов.
        playerController.hideTimer?.cancel()
        playerController.hideTimer = null
        playerController.onPlayChange = null
        playerController.onSeekChange = null
        playerController.onSubsChange = null
        playerController.onVisibilityChange = null
        playerController.primaryControls?.apply {
            onSpeedChange = null
            onStartSeek = null
            onSeek = null
            onSettings = null
            onSubsCheck = null
            onTranslateCheck = null
            onFullscreen = null
        }
        playerController.secondaryControls?.apply {
            onSpeedChange = null
            onStartSeek = null
            onSeek = null
            onSettings = null
            onSubsCheck = null
            onTranslateCheck = null
            onFullscreen = null
        }
        AppActions.activity?.applyOrientation()
    }

    fun hideControls(){
        // Leaves fullscreen and reports it through fullscreenCallback first, then forces the
        // primary set active before hiding.
        if (this.fullscreen) {
            setFullscreen(false)
            fullscreenCallback?.invoke(false)
        }

        playerController.useSecondary = false
        playerController.hideControls()
    }

    override fun loadSource(source: String, ext: String?) {
        super.loadSource(source, ext)
        // Removing the previous primary set first keeps repeated loads from stacking control
        // views.
        removeView(playerController.primaryControls)
        playerController.hideDelayMs = autoHideTime
        playerController.onPlayChange =       BooleanCallbackInvoker(this, 3)
        playerController.onSeekChange =       BooleanCallbackInvoker(this, 1)
        playerController.onVisibilityChange =    BooleanCallbackInvoker(this, 2)
        playerController.onSubsChange =  BooleanCallbackInvoker(this, 0)
        playerController.primaryControls = playerController.createControls(showTopBar, showBottomBar,showSubtitles, showFullscreenButton, large = false
        )
        // Without the button, the primary set gets no fullscreen action.
        if(showFullscreenButton){
            val action = ActionRunner(playerController, 1)
            playerController.primaryControls?.onFullscreen = action
        }


        addView(playerController.primaryControls)
        // Raised so the controls draw above views added earlier, such as the video.
        playerController.primaryControls?.bringToFront()
        playerController.secondaryControls?.bringToFront()

        // Starts the auto-hide countdown using the hideDelayMs set above.
        playerController.scheduleHide()
    }

    override fun notifyPaused() {
        super.notifyPaused()
        playerController.showControls()
        playerController.updatePlayPauseIcon()
    }

    override fun notifyPlaying() {
        super.notifyPlaying()
        playerController.updatePlayPauseIcon()
    }

    override fun notifyFinished() {
        super.notifyFinished()
        playerController.showControls()
        playerController.updatePlayPauseIcon()
    }

    override fun notifyPlaybackTime(secs: Float) {
        super.notifyPlaybackTime(secs)

        // Hidden controls are not updated. Only the set chosen by useSecondary gets the time text
        // and the seek position.
        if (playerController.isShowing) {
            (if (playerController.useSecondary) playerController.secondaryControls else playerController.primaryControls)
                ?.playbackTimeLbl?.text = AppUtils.formatTime(secs, playerController.timeFormat)
            (if (playerController.useSecondary) playerController.secondaryControls else playerController.primaryControls)
                ?.seekBar?.progress = playerController.player.position.toInt()

        }
    }

    override fun notifyReady() {
        super.notifyReady()

        val p = playerController.player
        // Marks the controls as showing so playback-time updates begin. Durations go to both sets,
        // skipping any set that is null.
        playerController.isShowing = true
        playerController.primaryControls?.setDuration2(p.duration)
        playerController.secondaryControls?.setDuration2(p.duration)
    }

    override fun enterFullscreen(container: LineContainerLayout): LineContainerLayout? {
        // Without the fullscreen button, fullscreen is refused and the superclass is not called,
        // so this returns null.
        if(showFullscreenButton) {
            val fullscreenView= super.enterFullscreen(container)
            fullscreenView?.setOnClickListener(ActionClickListener2(this, 0))
            // A new large secondary set is built on each entry and placed inside the fullscreen
            // view, and this set always has the fullscreen button.
            playerController.secondaryControls = playerController.createControls(showTopBar,showBottomBar,showSubtitles,
                true,large = true)
            val action = ActionRunner(playerController, 0)
            playerController.secondaryControls?.onFullscreen = action
            fullscreenView?.addView(playerController.secondaryControls)
            return fullscreenView
        }

        return null
    }
}
