package app.evsator

import planning.exerciseTitle

/** Titles of the plan's enums. */
object EnumLabels {
    /** The task type's title ([planning.exerciseTitle]). */
    fun exerciseTitle(type: TaskType): String = type.exerciseTitle()
}

/**
 * Lowercase codes of the countries where mentor lessons are offered (MentorScheduleApi.isListedCountry).
 * The list stands nowhere in the tree and is not invented here: it stays empty (no country listed, so the
 * mentor offers stay hidden) until it is supplied. Pick marked for the lead.
 */
@JvmField val countryCodes: List<String> = emptyList()
