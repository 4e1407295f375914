package app.evsator

import app.content.ContentRepository
import kotlinx.serialization.Serializable

/**
 * Default check lists are computed from the item lists passed to the same call, because later
 * default parameters can read earlier ones. An entry is checked only when an item with the
 * matching name has score exactly 1. A missing name or any other score gives false, so renaming a
 * weekday item away from its English day name leaves that day unchecked.
 */
@Serializable
class WeekConfig(
    var startIndex: Int = 1,
    var groupSize: Int = 2,
    var limit: Int = 10,
    val modeItems: List<ResultEntry> = ContentSource.entries.map { ResultEntry().apply { name = it.goalTypeSlug; score = 1 } },
    val actionItems: List<ResultEntry> = TaskType.entries.map { ResultEntry().apply { name = it.exerciseTypeSlug; score = 1 } },
    val formatItems: List<ResultEntry> = Format.entries.map { ResultEntry().apply { name = it.mediaTypeSlug; score = 1 } },
    val languageItems: List<ResultEntry> = Accent.entries.map { ResultEntry().apply { name = ContentRepository.accentName(it); score = 1 } },
    val weekdayItems: List<ResultEntry> = listOf(
        ResultEntry().apply { name = "Monday"; score = 1 },
        ResultEntry().apply { name = "Tuesday"; score = 1 },
        ResultEntry().apply { name = "Wednesday"; score = 1 },
        ResultEntry().apply { name = "Thursday"; score = 1 },
        ResultEntry().apply { name = "Friday"; score = 1 },
        ResultEntry().apply { name = "Saturday"; score = 1 },
        ResultEntry().apply { name = "Sunday"; score = 1 }
    ),
    val languageChecks: MutableList<Pair<Accent, Boolean>> = Accent.entries.map { accent ->
        Pair(accent, languageItems.find { it.name == ContentRepository.accentName(accent) }?.score == 1)
    }.toMutableList(),
    val formatChecks: MutableList<Pair<Format, Boolean>> = Format.entries.map { fmt ->
        Pair(fmt, formatItems.find { it.name == fmt.mediaTypeSlug }?.score == 1)
    }.toMutableList(),
    val modeChecks: MutableList<Pair<ContentSource, Boolean>> = ContentSource.entries.map { mode ->
        Pair(mode, modeItems.find { it.name == mode.goalTypeSlug }?.score == 1)
    }.toMutableList(),
    // POST and TRANSLATE are always checked; FUN is never offered
    val actionChecks: MutableList<Pair<TaskType, Boolean>> = TaskType.entries
        .map { a ->
            val checked = a == TaskType.POST || a == TaskType.TRANSLATE || actionItems.find { it.name == a.exerciseTypeSlug }?.score == 1
            // The FUN filter runs after mapping, so actionChecks holds one entry fewer than
            // TaskType.entries and its positions need not match enum ordinals.
            Pair(a, checked)
        }
        .filter { it.first != TaskType.FUN }
        .toMutableList(),
    val weekdayChecks: MutableList<Pair<Weekday, Boolean>> = mutableListOf(
        Pair(Weekday.MON, weekdayItems.find { it.name == "Monday" }?.score == 1),
        Pair(Weekday.TUE, weekdayItems.find { it.name == "Tuesday" }?.score == 1),
        Pair(Weekday.WED, weekdayItems.find { it.name == "Wednesday" }?.score == 1),
        Pair(Weekday.THU, weekdayItems.find { it.name == "Thursday" }?.score == 1),
        Pair(Weekday.FRI, weekdayItems.find { it.name == "Friday" }?.score == 1),
        Pair(Weekday.SAT, weekdayItems.find { it.name == "Saturday" }?.score == 1),
        Pair(Weekday.SUN, weekdayItems.find { it.name == "Sunday" }?.score == 1)
    )
)
