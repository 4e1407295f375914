/*
 * Builds PlayerControlsView instances for a player and routes their input to ActionRunner and
 * PlayPauseClickListener objects that hold this controller. Up to two control sets are kept.
 * useSecondary picks which one showControls reveals and whose play/pause icon is refreshed, while
 * hiding and checkmark updates touch both. Showing starts a java.util.Timer that runs DelayedTask
 * after hideDelayMs.
 */
package app.layouts

import android.content.Context
import android.view.View
import app.billing.TimeFormat
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R
import java.util.Timer

class PlayerControlsController(
    @JvmField val player: VideoPlayerView2,
    val context: Context
) {
    val timeFormat = TimeFormat.MIN_SEC
    @JvmField
    var primaryControls: PlayerControlsView? = null
    @JvmField
    var secondaryControls: PlayerControlsView? = null

    /**
     * At most one hide timer is held at a time, because scheduleHide cancels and replaces it.
     */
    @JvmField
    var hideTimer: Timer? = null
    @JvmField
    var counter = 0
    @JvmField
    var isShowing = false

    @JvmField
    val speedOptions = AbstractDecoder.listOf(1.0f, 1.5f, 0.5f, 0.75f)

    @JvmField
    var subsEnabled = true
    @JvmField
    var translateEnabled = true

    var hideDelayMs = 10_000L

    @JvmField
    var useSecondary = false

    @JvmField
    var onPlayChange: BooleanCallbackInvoker? = null
    @JvmField
    var onSeekChange: BooleanCallbackInvoker? = null
    @JvmField
    var onSubsChange: BooleanCallbackInvoker? = null
    @JvmField
    var onVisibilityChange: BooleanCallbackInvoker? = null

    fun createControls(
        withSettings: Boolean,
        withSpeed: Boolean,
        withSeek: Boolean,
        withFullscreen: Boolean,
        large: Boolean
    ): PlayerControlsView {
        val controls = PlayerControlsView(
            withSettings, withSpeed, withSeek, withFullscreen, large, context
        )
        // setDuration2 ignores durations of zero or less, so an unknown duration leaves the
        // default 00:00 labels.
        controls.setDuration2(player.duration)

        controls.playPauseImg.setOnClickListener(PlayPauseClickListener(this, 0))

        if (withSpeed) {
            controls.onSpeedChange = ActionRunner(this, 2)
        }

        // These five handlers are set only when withSeek is true; otherwise they stay null.
        if (withSeek) {
            controls.onStartSeek = ActionRunner(this, 3)
            // Each seek value gets a fresh ConstraintSetApplier in mode 15, invoked with that
            // value.
            controls.onSeek = { ConstraintSetApplier(15, this)(it) }
            controls.onSubsCheck = ActionRunner(this, 4)
            controls.onTranslateCheck = ActionRunner(this, 5)
            controls.onSettings = ActionRunner(this, 6)
        }

        // The same listener class, in mode 1, handles taps on the whole overlay.
        controls.setOnClickListener(PlayPauseClickListener(this, 1))

        return controls
    }

    fun updatePlayPauseIcon() {
        // A missing player counts as paused, so the play icon is shown.
        val isPlaying = player.player?.isPlaying ?: false
        val iconResId = if (isPlaying) R.drawable.ic_player_bar_pause else R.drawable.ic_player_bar_play
        val target = if (useSecondary) secondaryControls else primaryControls
        target?.playPauseImg?.setImageDrawable(iconResId)
    }

    /**
     * Both sets are hidden regardless of useSecondary, and their settings popups are reset to
     * invisible.
     */
    fun hideControls() {
        primaryControls?.hideControls()
        primaryControls?.settingsLayout?.visibility = View.INVISIBLE

        secondaryControls?.hideControls()
        secondaryControls?.settingsLayout?.visibility = View.INVISIBLE

        onVisibilityChange?.invoke(false)
        updatePlayPauseIcon()
    }

    fun scheduleHide() {
        hideTimer?.cancel()
        hideTimer = null
        // A new Timer is needed after every cancel, because a cancelled java.util.Timer accepts no
        // further tasks. Its task runs on the timer's own thread.
        val timer = Timer()
        hideTimer = timer
        timer.schedule(DelayedTask(1, this), hideDelayMs)
    }

    fun showControls() {
        val target = if (useSecondary) secondaryControls else primaryControls
        target?.visibility = View.VISIBLE
        onVisibilityChange?.invoke(true)
        updatePlayPauseIcon()
        // Every show restarts the countdown. For example, showing at 3s and again at 8s hides at
        // 18s with the default 10000ms delay.
        scheduleHide()
    }

    fun updateCheckmarks() {
        val subsResId = if (subsEnabled) R.drawable.ic_check_blue_on else R.drawable.ic_check_off
        val translateResId = if (translateEnabled) R.drawable.ic_check_blue_on else R.drawable.ic_check_off

        primaryControls?.subsCheck?.setImageDrawable(subsResId)
        primaryControls?.translateCheck?.setImageDrawable(translateResId)

        secondaryControls?.subsCheck?.setImageDrawable(subsResId)
        secondaryControls?.translateCheck?.setImageDrawable(translateResId)
    }

}
