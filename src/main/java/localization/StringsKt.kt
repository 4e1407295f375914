@file:JvmName("LocalizedStrings")

package localization

/** The text for [key]; the same lookup as [Strings.getString]. */
fun localized(key: String): String = Strings.getString(key)

@JvmName("localizedKey")
fun String.localized(): String = Strings.getString(this)

fun localize(key: String): String = Strings.getString(key)

@JvmName("localizeKey")
fun String.localize(): String = Strings.getString(this)

fun getString(key: String): String = Strings.getString(key)

@JvmName("getStringKey")
fun String.getString(): String = Strings.getString(this)

fun localizedString(key: String): String = Strings.getString(key)

/** The text for [key], or [defaultValue] while the key has no text. */
fun localizedString(key: String, defaultValue: String): String =
    Strings.getString(key).ifEmpty { defaultValue }

/** The word form for [count]; see [Strings.plural]. */
fun pluralize(count: Int, key: String): String = Strings.plural(count, key)

@JvmName("pluralizeCount")
fun Int.pluralize(key: String): String = Strings.plural(this, key)

fun plural(count: Int, key: String): String = Strings.plural(count, key)
