/*
 * Holds the parameters of a weekly plan: three integer settings, five lists of named entries with
 * scores, and five check lists that pair enum values with a flag. In each check list, a value is
 * checked when the first entry with a matching name has score 1; a name with no entry gives false,
 * because the null from find is not equal to 1. Serialization goes through PlanParamsSerializer,
 * which calls the public secondary constructor with a bit mask of the elements it read. That
 * constructor fills the unread elements from defaults and hands the result to the private
 * constructor, which swaps in any check lists that were read.
 */
package app.evsator

import content.ContentRepository
import kotlinx.serialization.Serializable

/**
 * Default arguments are evaluated in order, and later ones read earlier parameters. So a caller
 * that passes its own weekdayItems but no weekdayChecks gets checks derived from those items, not
 * from the default items. Weekday entries are matched by fixed English strings, so an entry with
 * any other name leaves its day unchecked.
 */
@Serializable(with = PlanParamsSerializer::class)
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
    // POST and TRANSLATE are always checked; TEACHER is never offered
    val actionChecks: MutableList<Pair<TaskType, Boolean>> = TaskType.entries
        .map { a ->
            val checked = a == TaskType.POST || a == TaskType.TRANSLATE || actionItems.find { it.name == a.exerciseTypeSlug }?.score == 1
            // The TEACHER filter runs after mapping, so actionChecks holds one entry fewer than
            // TaskType.entries and its positions need not match enum ordinals.
            Pair(a, checked)
        }
        .filter { it.first != TaskType.TEACHER }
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
) {
    /**
     * Used by PlanParamsSerializer: bit i of seen marks element i as read, and an element that
     * was not read gets its default, the check lists from the item lists as above.
     */
    constructor(
        seen: Int, startIndex: Int, groupSize: Int, limit: Int,
        modeItems: List<ResultEntry>?, actionItems: List<ResultEntry>?, formatItems: List<ResultEntry>?,
        languageItems: List<ResultEntry>?, weekdayItems: List<ResultEntry>?,
        languageChecks: List<Pair<Accent, Boolean>>?, formatChecks: List<Pair<Format, Boolean>>?,
        modeChecks: List<Pair<ContentSource, Boolean>>?, actionChecks: List<Pair<TaskType, Boolean>>?,
        weekdayChecks: List<Pair<Weekday, Boolean>>?
    ) : this(
        WeekConfig().let { d ->
            WeekConfig(
                if (seen and 1 == 0) d.startIndex else startIndex,
                if (seen and 2 == 0) d.groupSize else groupSize,
                if (seen and 4 == 0) d.limit else limit,
                if (seen and 8 == 0) d.modeItems else modeItems!!,
                if (seen and 16 == 0) d.actionItems else actionItems!!,
                if (seen and 32 == 0) d.formatItems else formatItems!!,
                if (seen and 64 == 0) d.languageItems else languageItems!!,
                if (seen and 128 == 0) d.weekdayItems else weekdayItems!!
            )
        },
        if (seen and 256 == 0) null else languageChecks,
        if (seen and 512 == 0) null else formatChecks,
        if (seen and 1024 == 0) null else modeChecks,
        if (seen and 2048 == 0) null else actionChecks,
        if (seen and 4096 == 0) null else weekdayChecks
    )

    // Every integer and item list comes from base. Each check list comes from the argument when it
    // is non-null, copied into a new mutable list, and otherwise from the list base already
    // derived. For example, seen = 264 (bits 8 and 256) means modeItems and languageChecks were
    // read: base holds the read modeItems and modeChecks derived from them, while languageChecks
    // is the read list and not one derived from the default languageItems.
    private constructor(
        base: WeekConfig,
        languageChecks: List<Pair<Accent, Boolean>>?, formatChecks: List<Pair<Format, Boolean>>?,
        modeChecks: List<Pair<ContentSource, Boolean>>?, actionChecks: List<Pair<TaskType, Boolean>>?,
        weekdayChecks: List<Pair<Weekday, Boolean>>?
    ) : this(
        base.startIndex, base.groupSize, base.limit,
        base.modeItems, base.actionItems, base.formatItems, base.languageItems, base.weekdayItems,
        languageChecks?.toMutableList() ?: base.languageChecks,
        formatChecks?.toMutableList() ?: base.formatChecks,
        modeChecks?.toMutableList() ?: base.modeChecks,
        actionChecks?.toMutableList() ?: base.actionChecks,
        weekdayChecks?.toMutableList() ?: base.weekdayChecks
    )

    // There are thirteen slots, indexed like the bits of seen. Slot i, for i of 3 or more, wraps
    // SerializerProvider2(i - 3), so slot 3 uses SerializerProvider2(0). In PUBLICATION mode,
    // concurrent first reads may each run the initializer, but every reader then sees the first
    // value stored.
    companion object {
        /** Serializers of elements 3 to 12, built on first use; 0 to 2 are plain ints. */
        @JvmField
        val lazyValues: Array<Lazy<Any?>> = (0 until 13).map { index ->
            if (index < 3) lazyOf(null) else lazy(LazyThreadSafetyMode.PUBLICATION, SerializerProvider2(index - 3))
        }.toTypedArray()
    }
}
