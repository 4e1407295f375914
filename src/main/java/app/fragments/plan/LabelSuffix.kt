package app.fragments.plan

/** The label text followed by [suffix] (PlanCalendarLayout adds ":" or ": " to its labels). */
internal fun String.withSuffix(suffix: String): String = this + suffix
