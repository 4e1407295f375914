package prefs

import localization.Strings

/** The stored string for [key], or "" when there is none. */
fun getString(key: String): String = Strings.loadPref(key)

fun putString(key: String, value: String) = Strings.setString(key, value)
