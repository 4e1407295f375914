package utils

import localization.Strings

/** Localized strings for the plan screens; hands on to [Strings]. */
object AppStrings {
    fun string(key: String): String = Strings.getString(key)

    fun pluralString(count: Int, key: String): String = Strings.plural(count, key)
}
