package prefs

import player.PlayerHolder

/** Preference keys are stored hashed, as the app's other flags are (PlayerHolder.hash). */
object PrefKeys {
    fun resolve(key: String): String = PlayerHolder.hash(key)
}
