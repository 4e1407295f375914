package tracking

import player.PlayerHolder

/** Logs a click on [element] in the screen this string names. */
fun String.analytics(element: String) = PlayerHolder.logEvent(this, element)
