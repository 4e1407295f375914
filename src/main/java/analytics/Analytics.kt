package analytics

import core.AppScreen
import player.PlayerHolder

object Analytics {
    /** Reports that [screen] was shown, as PlayerHolder.logScreen does for the named screens. */
    @JvmStatic
    fun trackScreen(screen: AppScreen) = PlayerHolder.logScreen(screen.name.lowercase())
}
