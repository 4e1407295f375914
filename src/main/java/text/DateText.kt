package text

import player.PlayerHolder

/** This date read with [fromPattern] and written with [toPattern]; "" when it does not match. */
fun String.reformatDate(fromPattern: String, toPattern: String): String =
    PlayerHolder.convertDateFormat(this, fromPattern, toPattern)

/** This string with its first character in upper case. */
fun String.capitalizeFirst(): String = replaceFirstChar { it.uppercase() }

/** Seconds since 1970 of this date read with [pattern]; 0 when it does not match. */
fun String.toTimestamp(pattern: String): Long = PlayerHolder.parseDate(this, pattern)
