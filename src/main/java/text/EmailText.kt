package text

import player.PlayerHolder

/** Whether this is an e-mail address (PlayerHolder.isValidEmail). */
fun String.isValidEmail(): Boolean = PlayerHolder.isValidEmail(this)
