package planning

import app.evsator.ContentSource
import app.evsator.Format
import localization.Strings

// Titles of the plan settings' other enums, read as TaskType.exerciseTitle is: the localized text under the
// value's slug (the keys are a guess: none stands in the tree).

/** A learning goal's title. */
fun ContentSource.goalTitle(): String = Strings.localized(goalTypeSlug)

/** A video category's title. */
fun Format.mediaTypeTitle(): String = Strings.localized(mediaTypeSlug)

/** The same title under the name PersonalPlanSettingsPopup calls it by. */
fun Format.formatTitle(): String = mediaTypeTitle()
