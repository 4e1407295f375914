package texts

import localization.Strings

/** The text for this key; the same lookup as [Strings.getString]. */
val String.lstring: String get() = Strings.getString(this)
