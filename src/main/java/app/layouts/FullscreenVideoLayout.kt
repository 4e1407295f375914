/*
 * Plays video inline and, on demand, in a black full-window container that holds a second media3
 * PlayerView. Attaching to a window builds that container in a holder found by findPopupHolder and
 * moves fullscreenContent into it. setFullscreen then swaps visibility, system bars, action bar,
 * orientation and the player itself between the two views. On phones, rotating to landscape enters
 * fullscreen and rotating away leaves it. After exitFullscreen tears the container down,
 * setFullscreen does nothing until a new container exists.
 */
package app.layouts

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import app.layouts.popups.BasePopup
import app.billing.AppActions
import app.billing.AppConstants
import util.assurePlayerHeightMatchesWidth

@SuppressLint("ViewConstructor")
abstract class FullscreenVideoLayout(ctx: Context) : VideoPlayerView(ctx) {

    // Holder that the fullscreen container is attached to
    private val fullscreenHolder: LineContainerLayout? get() {
        // The search starts at the grandparent; with no grandparent there is no holder, so
        // onAttachedToWindow builds no container.
        val grandParent = ((parent as? ViewGroup)?.parent as? ViewGroup) ?: return null
        return findPopupHolder(grandParent, 0)
    }

    /**
     * True when the system auto-rotate setting is 1; an absent setting reads as 0, meaning
     * rotation is locked.
     */
    private val systemOrientationUnlock: Boolean
        get() {
            val settingValue = Settings.System.getInt(AppActions.activity?.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
            return settingValue == 1
        }

    // Container that covers the entire window
    var fullscreenContainer: LineContainerLayout? = null

    private var playerView2: androidx.media3.ui.PlayerView? = null

    // Optional fullscreen content holder
    var fullscreenContent: LineContainerLayout? = null

    /**
     * setFullscreen calls this with the new state before it updates the fullscreen flag;
     * exitFullscreen clears it.
     */
    @set:JvmName("assignFullscreenCallback")
    var fullscreenCallback: ((Boolean) -> Unit)? = null
    fun setFullscreenCallback(value: ((Boolean) -> Unit)?) { fullscreenCallback = value }

    // Is currently in fullscreen mode?
    @set:JvmName("assignFullscreen")
    var fullscreen: Boolean = false

    companion object {
        /**
         * Depth-first search in child order for the first BasePopup; with none it falls back to
         * the activity's main layout, which is null without an activity.
         */
        fun findPopupHolder(view: View, depth: Int): LineContainerLayout? {
            var holder = AppActions.activity?.mainLayout
            if (view is BasePopup) return (view as LineContainerLayout)
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    // The first popup found in a child subtree is kept
                    val found = findPopupHolder(view.getChildAt(i)!!, depth + 1)
                    // A recursive call returns either a popup or the main-layout fallback, so only
                    // a popup ends the search.
                    if (found is BasePopup) return found
                }
            }
            return holder
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val holder = fullscreenHolder
        if (holder != null) {
            // Reattaching keeps an existing container; only the first attach, or one after
            // exitFullscreen, builds a new one.
            if (fullscreenContainer == null) {
                enterFullscreen(holder)
            }

            // The content is detached from its current parent first, since a view can have only
            // one parent.
            fullscreenContent?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                fullscreenContainer?.addView((it))
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Tablets never switch on rotation. A phone turned to landscape calls setFullscreen(true);
        // turning it back while fullscreen calls setFullscreen(false).
        if (!AppConstants.IS_TABLET) {
            // Follow device rotation into and out of fullscreen
            if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setFullscreen(true)
            } else if (fullscreen) {
                setFullscreen(false)
            }
        }
    }

    open fun enterFullscreen(holder: LineContainerLayout): LineContainerLayout? {
        // The earlier container and its player view are removed first, so the holder keeps at most
        // one container from this layout.
        val previous = fullscreenContainer
        if (previous != null) {
            playerView2?.let { previous.removeView(it) }
            playerView2 = null
            fullscreenHolder?.removeView(previous)
            fullscreenContainer = null
        }
        // It starts GONE and stays hidden until setFullscreen(true); elevation 15 draws it above
        // siblings with lower elevation.
        val cvc = LineContainerLayout().apply {
            visibility = GONE
            elevation = 15f
            setBackgroundColor(Color.BLACK)
            bringToFront()
        }
        holder.addView(cvc)
        val cPlayerView = androidx.media3.ui.PlayerView(context).apply {
            id = View.generateViewId()
            keepScreenOn = true
            useController = false
            // Resize mode 0 is media3's fit mode; the player stays null until setFullscreen(true)
            // hands it over.
            resizeMode = 0
            player = null
            visibility = GONE
        }
        cvc.addView(cPlayerView)
        assurePlayerHeightMatchesWidth(cvc, cPlayerView)
        playerView2 = cPlayerView
        fullscreenContainer = cvc
        return cvc
    }

    /**
     * Clearing the container makes later setFullscreen calls return at once, and clearing the
     * callback stops any further reports.
     */
    fun exitFullscreen() {
        val container = fullscreenContainer
        if (container != null) {
            fullscreenContent?.let { container.removeView(it) }
            fullscreenContent = null
            fullscreenHolder?.removeView(container)
            fullscreenContainer = null
            playerView2 = null
        }
        fullscreenCallback = null
    }

    // Switches between inline and fullscreen playback
    fun setFullscreen(fullscreen: Boolean) {
        // Nothing to switch without a fullscreen container
        if (fullscreenContainer == null) return

        val activity = AppActions.activity

        if (fullscreen) {
            // Hide inline player, show fullscreen container
            this.playerView?.visibility = INVISIBLE
            // INVISIBLE keeps the inline view's space in the layout while the full-window
            // container shows.
            fullscreenContainer?.visibility = VISIBLE
            playerView2?.visibility = VISIBLE

            if (activity != null) {
                val window = activity.window
                // The compat controller picks its implementation by API level, at 35, 30 and below.
                val windowController = androidx.core.view.WindowInsetsControllerCompat(window, activity.window.decorView)
                windowController.hide(androidx.core.view.WindowInsetsCompat.Type.systemBars())
                windowController.systemBarsBehavior = androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                activity.supportActionBar?.hide()
            }

            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            val prevPlayer = this.playerView
            // The fullscreen view takes the player before the inline view lets go of it.
            playerView2?.player = player
            prevPlayer?.player = null
        } else {
            // Show inline player, hide fullscreen container
            this.playerView?.visibility = VISIBLE
            fullscreenContainer?.visibility = GONE
            playerView2?.visibility = GONE
            if (activity != null) {
                val window = activity.window
                val windowController = androidx.core.view.WindowInsetsControllerCompat(window, activity.window.decorView)
                windowController.show(androidx.core.view.WindowInsetsCompat.Type.systemBars())
                activity.supportActionBar?.show()
            }
            activity?.applyOrientation()
            val prevPlayer = playerView2
            // The hand-over runs the other way: the inline view takes the player, then the
            // fullscreen view is cleared.
            this.playerView?.player = player
            prevPlayer?.player = null
        }
        // The check reads the argument, not the current flag. When fullscreen is entered with
        // auto-rotate on, the orientation follows the sensor 2500 ms later, so the user can rotate
        // out of landscape.
        postDelayed({
            if (fullscreen && systemOrientationUnlock) {
                AppActions.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }, 2500L)
        // Notify callback with current fullscreen state
        fullscreenCallback?.invoke(fullscreen)
        // Update internal flag
        this.fullscreen = fullscreen
    }
}
