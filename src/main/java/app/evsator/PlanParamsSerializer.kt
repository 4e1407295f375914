/*
 * Converts a WeekConfig to and from a structure of thirteen optional elements: three ints, five
 * lists of ResultEntry name/score entries, and five lists of enum-to-Boolean flag pairs.
 * Serializers for elements 3 to 12 come from WeekConfig.lazyValues, looked up by element index in
 * deserialize, serialize and childSerializers alike. Deserialize records each element it reads in
 * a bit mask and hands the mask with the raw values to the WeekConfig constructor. Serialize skips
 * an element equal to its default unless the encoder asks for defaults. The flag lists' defaults
 * are computed from the parameter lists of the value being written.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import content.ContentRepository
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object PlanParamsSerializer : GeneratedSerializer<WeekConfig> {
    /**
     * The names and their order fix the indices used below; adding, removing or reordering one
     * means changing the when branches, the seen bits, lazyValues and childSerializers together.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.PlanParams", this, 13).apply {
        addElement("level_selected", true)
        addElement("minutes_index", true)
        addElement("training_words_count", true)
        addElement("skills", true)
        addElement("task_types", true)
        addElement("videopuzzle_categories", true)
        addElement("accents", true)
        addElement("schedule_days", true)
        addElement("accent", true)
        addElement("interests", true)
        addElement("planGoals", true)
        addElement("tasksTypes", true)
        addElement("planDays", true)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): WeekConfig {
        val serialDesc = descriptor
        val input = decoder.beginStructure(serialDesc)
        // lazyValues is indexed by element index; entries 0 to 2 are not read here because the int
        // elements go through decodeIntElement.
        val lazyValues = WeekConfig.lazyValues
        var accent: List<Pair<Accent, Boolean>>? = null
        var interests: List<Pair<Format, Boolean>>? = null
        var planGoals: List<Pair<ContentSource, Boolean>>? = null
        var tasksTypes: List<Pair<TaskType, Boolean>>? = null
        var planDays: List<Pair<Weekday, Boolean>>? = null
        var skills: List<ResultEntry>? = null
        var taskTypes: List<ResultEntry>? = null
        var videopuzzleCategories: List<ResultEntry>? = null
        var accents: List<ResultEntry>? = null
        var scheduleDays: List<ResultEntry>? = null
        // Element i sets bit 1 shl i; input holding only level_selected and accents gives 1 + 64 =
        // 65.
        var seen = 0
        var reading = true
        // An absent int stays 0 here, and the mask is what separates that from a 0 actually read.
        var levelSelected = 0
        var minutesIndex = 0
        var trainingWordsCount = 0
        while (reading) {
            // -1 ends the loop; any index above 12 raises UnknownFieldException.
            when (val index = input.decodeElementIndex(serialDesc)) {
                -1 -> reading = false
                0 -> {
                    levelSelected = input.decodeIntElement(serialDesc, 0)
                    seen = seen or 1
                }
                1 -> {
                    minutesIndex = input.decodeIntElement(serialDesc, 1)
                    seen = seen or 2
                }
                2 -> {
                    trainingWordsCount = input.decodeIntElement(serialDesc, 2)
                    seen = seen or 4
                }
                3 -> {
                    // Passing the list read so far as the previous value hands it to the decoder
                    // if the same element appears twice; the cast is unchecked, so lazyValues[3]
                    // must be a serializer for List<ResultEntry>.
                    skills = input.decodeSerializableElement(serialDesc, 3, lazyValues[3].value as KSerializer<List<ResultEntry>>, skills)
                    seen = seen or 8
                }
                4 -> {
                    taskTypes = input.decodeSerializableElement(serialDesc, 4, lazyValues[4].value as KSerializer<List<ResultEntry>>, taskTypes)
                    seen = seen or 16
                }
                5 -> {
                    videopuzzleCategories = input.decodeSerializableElement(serialDesc, 5, lazyValues[5].value as KSerializer<List<ResultEntry>>, videopuzzleCategories)
                    seen = seen or 32
                }
                6 -> {
                    accents = input.decodeSerializableElement(serialDesc, 6, lazyValues[6].value as KSerializer<List<ResultEntry>>, accents)
                    seen = seen or 64
                }
                7 -> {
                    scheduleDays = input.decodeSerializableElement(serialDesc, 7, lazyValues[7].value as KSerializer<List<ResultEntry>>, scheduleDays)
                    seen = seen or 128
                }
                8 -> {
                    // The flag lists decode into Pair lists through lazyValues entries 8 to 12,
                    // with the same unchecked cast.
                    accent = input.decodeSerializableElement(serialDesc, 8, lazyValues[8].value as KSerializer<List<Pair<Accent, Boolean>>>, accent)
                    seen = seen or 256
                }
                9 -> {
                    interests = input.decodeSerializableElement(serialDesc, 9, lazyValues[9].value as KSerializer<List<Pair<Format, Boolean>>>, interests)
                    seen = seen or 512
                }
                10 -> {
                    planGoals = input.decodeSerializableElement(serialDesc, 10, lazyValues[10].value as KSerializer<List<Pair<ContentSource, Boolean>>>, planGoals)
                    seen = seen or 1024
                }
                11 -> {
                    tasksTypes = input.decodeSerializableElement(serialDesc, 11, lazyValues[11].value as KSerializer<List<Pair<TaskType, Boolean>>>, tasksTypes)
                    seen = seen or 2048
                }
                12 -> {
                    planDays = input.decodeSerializableElement(serialDesc, 12, lazyValues[12].value as KSerializer<List<Pair<Weekday, Boolean>>>, planDays)
                    seen = seen or 4096
                }

                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serialDesc)
        // The mask comes first, then the values in element order, with any list not read left
        // null.
        return WeekConfig(seen, levelSelected, minutesIndex, trainingWordsCount, skills, taskTypes, videopuzzleCategories, accents, scheduleDays, accent, interests, planGoals, tasksTypes, planDays)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val lazyValues = WeekConfig.lazyValues
        val intSerializer = Int.serializer()
        // The three int serializers fill indices 0 to 2 and every lazyValues entry from index 3
        // fills the rest, so lazyValues must hold exactly 13 entries for this array to line up
        // with the descriptor.
        return arrayOf<KSerializer<*>>(intSerializer, intSerializer, intSerializer, *lazyValues.drop(3).map { it.value as KSerializer<*> }.toTypedArray())
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: WeekConfig) {
        // Each property is read once into a local so the flag-list defaults below can be built
        // from the parameter lists of this same value.
        val planDays = value.weekdayChecks
        val tasksTypes = value.actionChecks
        val planGoals = value.modeChecks
        val interests = value.formatChecks
        val accent = value.languageChecks
        val scheduleDays = value.weekdayItems
        val accents = value.languageItems
        val videopuzzleCategories = value.formatItems
        val taskTypes = value.actionItems
        val skills = value.modeItems
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        val lazyValues = WeekConfig.lazyValues
        // Each int is written only when defaults are requested or it differs from the value
        // compared here (1, 2 and 10); a limit of 10 with defaults off is omitted.
        if (output.shouldEncodeElementDefault(serialDesc, 0) || value.startIndex != 1) {
            output.encodeIntElement(serialDesc, 0, value.startIndex)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 1) || value.groupSize != 2) {
            output.encodeIntElement(serialDesc, 1, value.groupSize)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || value.limit != 10) {
            output.encodeIntElement(serialDesc, 2, value.limit)
        }

        // With defaults off, skills is written only if it differs from one entry per ContentSource
        // in declaration order, named by goalTypeSlug with score 1; the same entries in another
        // order count as different and are written.
        if (!output.shouldEncodeElementDefault(serialDesc, 3)) {
            val defaultSkills = ContentSource.entries.map { source ->
                ResultEntry().apply {
                    name = source.goalTypeSlug
                    this.score = 1
                }
            }
            if (skills != defaultSkills) {
                output.encodeSerializableElement(serialDesc, 3, lazyValues[3].value as KSerializer<List<ResultEntry>>, skills)
            }
        } else {
            // With defaults requested the list is written as is, without building the comparison
            // list.
            output.encodeSerializableElement(serialDesc, 3, lazyValues[3].value as KSerializer<List<ResultEntry>>, skills)
        }

        // Same rule as skills, built from TaskType entries named by exerciseTypeSlug.
        if (!output.shouldEncodeElementDefault(serialDesc, 4)) {
            val defaultTaskTypes = TaskType.entries.map { type ->
                ResultEntry().apply {
                    name = type.exerciseTypeSlug
                    this.score = 1
                }
            }
            if (taskTypes != defaultTaskTypes) {
                output.encodeSerializableElement(serialDesc, 4, lazyValues[4].value as KSerializer<List<ResultEntry>>, taskTypes)
            }
        } else {
            output.encodeSerializableElement(serialDesc, 4, lazyValues[4].value as KSerializer<List<ResultEntry>>, taskTypes)
        }

        // Same rule, built from Format entries named by mediaTypeSlug.
        if (!output.shouldEncodeElementDefault(serialDesc, 5)) {
            val defaultCategories = Format.entries.map { format ->
                ResultEntry().apply {
                    name = format.mediaTypeSlug
                    this.score = 1
                }
            }
            if (videopuzzleCategories != defaultCategories) {
                output.encodeSerializableElement(serialDesc, 5, lazyValues[5].value as KSerializer<List<ResultEntry>>, videopuzzleCategories)
            }
        } else {
            output.encodeSerializableElement(serialDesc, 5, lazyValues[5].value as KSerializer<List<ResultEntry>>, videopuzzleCategories)
        }

        // Same rule, with each Accent named through ContentRepository.accentName, the same name
        // used to look up accents when the accent flag default is built.
        if (!output.shouldEncodeElementDefault(serialDesc, 6)) {
            val defaultAccents = Accent.entries.map { item ->
                ResultEntry().apply {
                    name = ContentRepository.accentName(item)
                    this.score = 1
                }
            }
            if (accents != defaultAccents) {
                output.encodeSerializableElement(serialDesc, 6, lazyValues[6].value as KSerializer<List<ResultEntry>>, accents)
            }
        } else {
            output.encodeSerializableElement(serialDesc, 6, lazyValues[6].value as KSerializer<List<ResultEntry>>, accents)
        }

        // The default day list is fixed as Monday to Sunday, each with score 1.
        if (!output.shouldEncodeElementDefault(serialDesc, 7)) {
            val defaultScheduleDays = listOf(
                ResultEntry().apply {
                    name = "Monday"
                    this.score = 1
                },
                ResultEntry().apply {
                    name = "Tuesday"
                    this.score = 1
                },
                ResultEntry().apply {
                    name = "Wednesday"
                    this.score = 1
                },
                ResultEntry().apply {
                    name = "Thursday"
                    this.score = 1
                },
                ResultEntry().apply {
                    name = "Friday"
                    this.score = 1
                },
                ResultEntry().apply {
                    name = "Saturday"
                    this.score = 1
                },
                ResultEntry().apply {
                    name = "Sunday"
                    this.score = 1
                }
            )
            if (scheduleDays != defaultScheduleDays) {
                output.encodeSerializableElement(serialDesc, 7, lazyValues[7].value as KSerializer<List<ResultEntry>>, scheduleDays)
            }
        } else {
            output.encodeSerializableElement(serialDesc, 7, lazyValues[7].value as KSerializer<List<ResultEntry>>, scheduleDays)
        }

        // The default of each flag list is derived from the matching parameter list
        if (!output.shouldEncodeElementDefault(serialDesc, 8)) {
            // An accent is flagged true only when accents holds an entry with its name and score
            // exactly 1; a missing entry or a score of 0 or 2 gives false.
            val defaultAccent = Accent.entries.map { item ->
                val match = accents.firstOrNull { ContentRepository.accentName(item) == it.name }
                Pair(item, match != null && match.score == 1)
            }.toList()
            if (accent != defaultAccent) {
                output.encodeSerializableElement(serialDesc, 8, lazyValues[8].value as KSerializer<List<Pair<Accent, Boolean>>>, accent)
            }
        } else {
            output.encodeSerializableElement(serialDesc, 8, lazyValues[8].value as KSerializer<List<Pair<Accent, Boolean>>>, accent)
        }

        if (!output.shouldEncodeElementDefault(serialDesc, 9)) {
            // Pairs follow Format declaration order, each true only if videopuzzleCategories has
            // an entry named by its mediaTypeSlug with score 1.
            val defaultInterests = Format.entries.map { format ->
                val match = videopuzzleCategories.firstOrNull { format.mediaTypeSlug == it.name }
                Pair(format, match != null && match.score == 1)
            }.toList()
            if (interests != defaultInterests) {
                output.encodeSerializableElement(serialDesc, 9, lazyValues[9].value as KSerializer<List<Pair<Format, Boolean>>>, interests)
            }
        } else {
            output.encodeSerializableElement(serialDesc, 9, lazyValues[9].value as KSerializer<List<Pair<Format, Boolean>>>, interests)
        }

        if (!output.shouldEncodeElementDefault(serialDesc, 10)) {
            // Pairs follow ContentSource order, each taken from the skills entry named by
            // goalTypeSlug.
            val defaultPlanGoals = ContentSource.entries.map { source ->
                val match = skills.firstOrNull { source.goalTypeSlug == it.name }
                Pair(source, match != null && match.score == 1)
            }.toList()
            if (planGoals != defaultPlanGoals) {
                output.encodeSerializableElement(serialDesc, 10, lazyValues[10].value as KSerializer<List<Pair<ContentSource, Boolean>>>, planGoals)
            }
        } else {
            output.encodeSerializableElement(serialDesc, 10, lazyValues[10].value as KSerializer<List<Pair<ContentSource, Boolean>>>, planGoals)
        }

        if (!output.shouldEncodeElementDefault(serialDesc, 11)) {
            // Every TaskType gets a pair first, and TEACHER is removed only afterwards by the
            // filter below.
            val allTaskFlags = TaskType.entries.map { type ->
                // POST and TRANSLATE are always enabled
                val enabled = if (type != TaskType.POST && type != TaskType.TRANSLATE) {
                    val match = taskTypes.firstOrNull { type.exerciseTypeSlug == it.name }
                    match != null && match.score == 1
                } else {
                    true
                }
                Pair(type, enabled)
            }
            // TEACHER is dropped from the default, so a tasksTypes list that contains a TEACHER pair never
            // matches and is always written.
            val defaultTasksTypes = allTaskFlags.filter { it.first != TaskType.TEACHER }.toList()
            // Pairs keep TaskType declaration order, so a tasksTypes list with the same pairs in
            // another order is written.
            if (tasksTypes != defaultTasksTypes) {
                output.encodeSerializableElement(serialDesc, 11, lazyValues[11].value as KSerializer<List<Pair<TaskType, Boolean>>>, tasksTypes)
            }
        } else {
            output.encodeSerializableElement(serialDesc, 11, lazyValues[11].value as KSerializer<List<Pair<TaskType, Boolean>>>, tasksTypes)
        }

        // Days are looked up in scheduleDays by their English names, so a day whose entry is
        // missing or named differently gets false. Example: with Saturday and Sunday at score 0,
        // the default is MON to FRI true and SAT and SUN false, and a planDays equal to that is
        // omitted.
        if (!output.shouldEncodeElementDefault(serialDesc, 12)) {
            val monday = scheduleDays.firstOrNull { it.name == "Monday" }
            val mondayFlag = Pair(Weekday.MON, monday != null && monday.score == 1)
            val tuesday = scheduleDays.firstOrNull { it.name == "Tuesday" }
            val tuesdayFlag = Pair(Weekday.TUE, tuesday != null && tuesday.score == 1)
            val wednesday = scheduleDays.firstOrNull { it.name == "Wednesday" }
            val wednesdayFlag = Pair(Weekday.WED, wednesday != null && wednesday.score == 1)
            val thursday = scheduleDays.firstOrNull { it.name == "Thursday" }
            val thursdayFlag = Pair(Weekday.THU, thursday != null && thursday.score == 1)
            val friday = scheduleDays.firstOrNull { it.name == "Friday" }
            val fridayFlag = Pair(Weekday.FRI, friday != null && friday.score == 1)
            val saturday = scheduleDays.firstOrNull { it.name == "Saturday" }
            val saturdayFlag = Pair(Weekday.SAT, saturday != null && saturday.score == 1)
            val sunday = scheduleDays.firstOrNull { it.name == "Sunday" }
            val sundayFlag = Pair(Weekday.SUN, sunday != null && sunday.score == 1)
            // The order is MON to SUN, so a planDays holding the same pairs in another order is
            // written.
            val defaultPlanDays = mutableListOf(mondayFlag, tuesdayFlag, wednesdayFlag, thursdayFlag, fridayFlag, saturdayFlag, sundayFlag)
            if (planDays != defaultPlanDays) {
                output.encodeSerializableElement(serialDesc, 12, lazyValues[12].value as KSerializer<List<Pair<Weekday, Boolean>>>, planDays)
            }
        } else {
            output.encodeSerializableElement(serialDesc, 12, lazyValues[12].value as KSerializer<List<Pair<Weekday, Boolean>>>, planDays)
        }

        output.endStructure(serialDesc)
    }
}
