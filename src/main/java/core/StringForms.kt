package core

import app.billing.AppUtils

/** This text with the app's HTML colours and markup applied (AppUtils.toHtml). */
fun String.toHtml(): String = AppUtils.toHtml(this)

/** This text cut at every [delimiter] (AppUtils.splitString). */
fun String.splitString(delimiter: String): List<String> = AppUtils.splitString(this, delimiter)
