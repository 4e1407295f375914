package api

import app.evsator.Achievement
import app.evsator.ContentGroup
import app.evsator.ExpandedGroup
import app.evsator.LevelTestHistory
import app.evsator.VocabularyTestHistory
import app.evsator.WeekSchedule

/**
 * The profile's statistics, filled in part by part: skills per period ([tags]), level test results
 * ([entries]), vocabulary test results ([shortcuts]), the week schedule, achievements ([alerts]) and
 * rating groups ([rules]).
 */
class UserFullStat {
    var tags: MutableList<ContentGroup>? = null
    var entries: List<LevelTestHistory>? = null
    var shortcuts: List<VocabularyTestHistory>? = null
    var weekSchedule: WeekSchedule? = null
    var alerts: MutableList<Achievement>? = null
    var rules: MutableList<ExpandedGroup>? = null
}
