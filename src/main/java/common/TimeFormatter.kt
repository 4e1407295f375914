package common

import app.billing.AppUtils

/** Hours and minutes as the lesson time popups show them: two digits (AppUtils.padInt, as DateTimeSelector shows them). */
object TimeFormatter {
    fun formatTime(value: Int): String = AppUtils.padInt(value)
}
