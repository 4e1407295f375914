package core

import app.billing.AppUtils
import kotlinx.serialization.json.JsonElement

/** This text with the app's HTML colours and markup applied (AppUtils.toHtml). */
fun String.toHtml(): String = AppUtils.toHtml(this)

/** The text with every <...> tag removed (AppUtils.stripHtml). */
fun String.stripHtml(): String = AppUtils.stripHtml(this)

/** The JSON tree of this text, or null when it isn't JSON (AppUtils.parseJsonObject). */
fun String.json(): JsonElement? = AppUtils.parseJsonObject(this)

/** This text cut at every [delimiter] (AppUtils.splitString: a trailing empty piece is dropped). */
fun String.splitString(delimiter: String): List<String> = AppUtils.splitString(this, delimiter)

/** The same cut, under the name the managers use. */
fun String.splitBy(delimiter: String): List<String> = splitString(delimiter)
