package core

import app.billing.AppUtils

/** The text with every <...> tag removed (AppUtils.stripHtml). */
fun String.stripHtml(): String = AppUtils.stripHtml(this)
