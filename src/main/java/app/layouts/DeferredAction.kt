/*
 * A Runnable that runs work later; LevelBadge, for example, posts it to its label. kind decides
 * both what target is cast to and what is done. Kind 0 rewrites a LevelBadge label, 1 focuses a
 * ValidatedEditText and opens the keyboard, 2 scrolls a FilterBar so its first selected button is
 * visible, 3 reports a VideoPlayerView's time, 4 hides player controls, and any other value
 * updates a CountdownBanner. A target of the wrong type for its kind throws ClassCastException.
 */
package app.layouts

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.billing.AppActions
import content.ContentRepository as LevelCatalog
import app.ui.util.AbstractDecoder

/** Acción diferida sobre una vista; [kind] elige qué se ejecuta con [target]. */
class DeferredAction(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val badge = target as LevelBadge
                // Acts only while the label still spans exactly two lines. It then sets the
                // catalog name paired with the badge's level, and returns with the text unchanged
                // if that level is not in levelFilters.
                if (badge.lbl.lineCount == 2) {
                    badge.lbl.text = LevelCatalog.levelFilters().firstOrNull { it.second == badge.level }?.first ?: return
                }
            }
            1 -> {
                val inp = target as ValidatedEditText
                inp.requestFocus()
                (inp.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(inp, InputMethodManager.SHOW_FORCED)
            }
            2 -> {
                val filterBar = target as FilterBar
                val selectedFilters = filterBar.selectedFilters
                val spacing = filterBar.spacing
                val btnFilters = filterBar.listBtnFilters
                val scrollView = filterBar.scrollView

                // Returning here keeps first() below from throwing when nothing is selected.
                if (selectedFilters.isEmpty()) return

                // Relies on currentFilters and listBtnFilters sharing indices, so the position of
                // the first selected filter's value picks its button.
                val i = filterBar.currentFilters.map { it.second }.indexOf(selectedFilters.first())
                val v = btnFilters[i] as LineContainerLayout
                val xPos = v.x.toInt()
                val pos = IntArray(2)
                v.getLocationInWindow(pos)

                when {
                    // A button starting left of the window's edge is scrolled into view. The first
                    // button scrolls fully left; any other scrolls to its x minus half the
                    // spacing.
                    pos[0] < 0 -> {
                        when (v) {
                            btnFilters.firstOrNull() -> scrollView.fullScroll(View.FOCUS_LEFT)
                            else -> scrollView.smoothScrollTo(xPos - spacing / 2, 0)
                        }
                    }
                    // Example: with a screen 1080 px wide, a 200 px button at window x 950 ends at
                    // 1150. The overflow is 70, so with spacing 24 the view scrolls right by 12 +
                    // 70 = 82. The last button scrolls fully right instead.
                    v.width + pos[0] > AbstractDecoder.getDisplayMetricsCompat(AppActions.activity!!).widthPixels -> {
                        when (v) {
                            btnFilters.lastOrNull() -> scrollView.fullScroll(View.FOCUS_RIGHT)
                            else -> {
                                val overflow = v.width + pos[0] - AbstractDecoder.getDisplayMetricsCompat(AppActions.activity!!).widthPixels
                                scrollView.smoothScrollBy(spacing / 2 + overflow, 0)
                            }
                        }
                    }
                }
            }
            3 -> {
                val playerView = target as VideoPlayerView

                if (playerView.player != null) {
                    val player = playerView.player
                    // Time is sent only while playing, as currentPosition divided by 1000 as a
                    // float, so 12500 becomes 12.5.
                    if (player != null && player.isPlaying()) {
                        playerView.notifyPlaybackTime(playerView.player!!.currentPosition / 1000f)
                    }
                }
            }
            4 -> (target as PlayerControlsController).hideControls()
            else -> (target as CountdownBanner).updateCountdown()
        }
    }
}
