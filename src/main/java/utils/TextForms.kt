package utils

import app.billing.FileUtils
import player.PlayerHolder

/** The number with a leading zero below 10: 3 gives "03", 12 gives "12". */
fun Int.toTwoDigits(): String = toString().padStart(2, '0')

/** Whether this text is an e-mail address (PlayerHolder.isValidEmail). */
fun String.isEmailValid(): Boolean = PlayerHolder.isValidEmail(this)

/** Writes [data] to the file at this path (FileUtils.writeBytes). */
fun String.writeBytes(data: ByteArray): Boolean = FileUtils.writeBytes(this, data)
