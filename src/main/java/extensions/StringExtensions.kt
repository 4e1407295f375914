package extensions

import app.billing.AppUtils

/** This text cut at every [delimiter] (AppUtils.splitString). */
fun String.splitString(delimiter: String): List<String> = AppUtils.splitString(this, delimiter)

/** This text without its leading and trailing non-letter, non-digit characters (AppUtils.trimNonAlnum). */
fun String.trimNonAlnum(): String = AppUtils.trimNonAlnum(this)
