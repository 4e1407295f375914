package app.evsator

import planning.exerciseTitle

/** Titles of the plan's enums. */
object EnumLabels {
    /** The task type's title ([planning.exerciseTitle]). */
    fun exerciseTitle(type: TaskType): String = type.exerciseTitle()
}

/**
 * Lowercase codes of the countries where mentor lessons are offered (MentorScheduleApi.isListedCountry).
 * The list stands nowhere in the tree; made up: the four countries that the phone code table
 * (app.billing.CountryCodes) lists first, those of the default language ("ru").
 */
@JvmField val countryCodes: List<String> = listOf("ru", "by", "kz", "ua")
