/*
 * Routes one click to one of several behaviours chosen by mode, casting handler and data to the
 * types that mode needs. Mode 2 records the tap before passing it to a wrapped listener. Mode 3
 * switches a phrase game between auto and held difficulty and saves the choice. Modes 4 and 17
 * hand the tap on to other objects. If the argument types do not match the mode, the first click
 * throws ClassCastException; any other mode does nothing.
 */
package app.layouts

import android.view.View
import androidx.compose.foundation.lazy.layout.zzal
import app.evsator.GameStatus
import app.evsator.Level2
import app.layouts.PERecyclerViewItems.mainCatalog.CollectionViewItem
import prefs.PrefKeys
import player.PlayerHolder
import localization.Strings
import app.callbacks2.hostScreenName

class DispatchingClickListener(private val mode: Int, private val handler: Any?, private val data: Any?) : View.OnClickListener {
        override fun onClick(view: View) {
            when (mode) {
                2 -> {
                    val iv = handler as CachedImageView
                    // The wrapped listener may be null, and the tap is still tracked in that case.
                    val listener = data as View.OnClickListener?
                    PlayerHolder.trackTap(null, iv.hostScreenName())
                    listener?.onClick(view)
                }
                3 -> run {
                    val layout = handler as PhraseMasterLayout
                    val level = data as Level2
                    val game = layout.game
                    val hold = GameStatus.HOLD

                    // Tapping the level that is already held switches back to auto mode. Tapping
                    // any other level, or any level while in auto mode, holds that level.
                    if (game.practiceMode == hold && game.getDifficulty() == level) {
                        val auto = GameStatus.AUTO
                        val modeKey = PrefKeys.resolve("pm_mode")
                        val preferences = Strings.getPreferences()
                        // When preferences are unavailable the setting is not saved, but the
                        // in-memory mode still changes and the layout still updates.
                        if (preferences != null) {
                            val editor = preferences.edit()
                            editor.putLong(modeKey, 0L)
                            editor.apply()
                        }
                        game.practiceMode = auto
                        layout.showLevelButtons(null)
                        layout.animateAutoLevel()
                        layout.updateAutoModeButton()
                    } else {
                        val modeKey = PrefKeys.resolve("pm_mode")
                        val preferences = Strings.getPreferences()
                        if (preferences != null) {
                            val editor = preferences.edit()
                            editor.putLong(modeKey, 1L)
                            editor.apply()
                        }
                        game.practiceMode = hold
                        // Stored half a step below the level's ordinal, so ordinal 2 saves 1.5f.
                        val holdLevel = level.ordinal - 0.5f
                        val levelKey = PrefKeys.resolve("pm_hold_level")
                        val levelPreferences = Strings.getPreferences()
                        if (levelPreferences != null) {
                            val editor = levelPreferences.edit()
                            editor.putFloat(levelKey, holdLevel)
                            editor.apply()
                        }
                        // The held branch shows buttons for the chosen level and refreshes the
                        // title, while the auto branch passes null and runs the auto-level
                        // animation instead.
                        layout.showLevelButtons(level)
                        layout.updateLevelTitle()
                        layout.updateAutoModeButton()
                    }
                }
                4 -> (handler as zzal).invoke(data as LabeledArrowView)
                17 -> @Suppress("UNCHECKED_CAST") CollectionViewItem.onTapClick(handler as CollectionViewItem, data as () -> Unit, view)
            }
        }
    }
