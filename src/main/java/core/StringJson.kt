package core

import app.billing.AppUtils
import kotlinx.serialization.json.JsonElement

/** The JSON tree of this text, or null when it isn't JSON (AppUtils.parseJsonObject). */
fun String.json(): JsonElement? = AppUtils.parseJsonObject(this)

/** This text cut at every [delimiter] (AppUtils.splitString: a trailing empty piece is dropped). */
fun String.splitBy(delimiter: String): List<String> = AppUtils.splitString(this, delimiter)
