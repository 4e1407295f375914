package leveldata

import app.evsator.Level2
import content.ContentRepository

// The level list the plan settings offer, under the names PersonalPlanSettingsPopup calls.

/** Every level with its name ([ContentRepository.levelFilters]). */
fun levels(): MutableList<Pair<String, Level2>> = ContentRepository.levelFilters()

/** The level's number as the plan stores it (its difficulty code). */
fun Level2.indexOf(): Int = ContentRepository.toDifficultyCode(this)
