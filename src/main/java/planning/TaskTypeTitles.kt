package planning

import app.evsator.TaskType
import localization.Strings

/** The task type's title: the localized text under its exercise-type slug (the key is a guess: none stands in the tree). */
fun TaskType.exerciseTitle(): String = Strings.localized(exerciseTypeSlug)
