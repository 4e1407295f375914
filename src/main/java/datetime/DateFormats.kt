package datetime

import player.PlayerHolder

/** These seconds as a date in [pattern], in UTC or the device's zone (PlayerHolder.formatDate). */
fun Number.stdLocaleFormat(pattern: String, utc: Boolean): String = PlayerHolder.formatDate(this, pattern, utc)
