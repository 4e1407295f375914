package content

import app.evsator.Level2

/** The level list the plan settings offer, under the names PersonalPlanCustomPlanMasterSettingsPopup calls. */
object ContentSet {
    /** Every level with its name ([ContentRepository.levelFilters]). */
    fun getPairs(): MutableList<Pair<String, Level2>> = ContentRepository.levelFilters()

    /** The level's number as the plan stores it (its difficulty code). */
    fun levelIndex(level: Level2): Int = ContentRepository.toDifficultyCode(level)
}
