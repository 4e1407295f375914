package models

import kotlinx.serialization.Serializable

/**
 * The summary of the user's dictionary on the words start screen: how many words there are, how many wait for
 * repetition and how many are new, and the word counts per group (all, on study, studied, new) in total, this month
 * and this week.
 */
@Serializable
class GeneralDictionaryData {
    var wordsCount: Int = 0
    var wordsToRepeat: Int = 0
    var newWordsCount: Int = 0
    var stats: Stats? = null

    /** The word counts of each group. */
    @Serializable
    class Stats {
        var all: Counts? = null
        var onStudy: Counts? = null
        var studied: Counts? = null
        var newWords: Counts? = null
    }

    /** One group's word count in total, this month and this week. */
    @Serializable
    class Counts {
        var total: Int = 0
        var month: Int = 0
        var week: Int = 0
    }
}
