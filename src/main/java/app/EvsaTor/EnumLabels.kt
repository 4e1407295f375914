package app.evsator

import planning.exerciseTitle

/** Titles of the plan's enums. */
object EnumLabels {
    /** The task type's title ([planning.exerciseTitle]). */
    fun exerciseTitle(type: TaskType): String = type.exerciseTitle()
}
