package content

import android.util.Log
import app.evsator.Accent
import app.evsator.ActivityType
import app.evsator.Level2

/**
 * Lookups the catalog screens share: a content difficulty number to its level and name, the level
 * filter list, accent codes to accents and back, and onboarding goal slugs.
 */
object ContentRepository {

    private const val TAG = "ContentRepository"

    private var levels: List<Pair<String, Level2>>? = null

    /** Every level with its name, ANY first; the difficulty number of a level is its ordinal. */
    fun levelFilters(): MutableList<Pair<String, Level2>> {
        val list = levels ?: Level2.entries.map { Pair(titleOf(it), it) }.also { levels = it }
        return list.toMutableList()
    }

    fun emptyFilters(): MutableList<Pair<String, Level2>> = mutableListOf()

    /** The level for a difficulty number; an unknown number gives ANY. */
    fun findLevel(difficulty: Int?): Pair<String, Level2> {
        val list = levelFilters()
        return list.firstOrNull { it.second.ordinal == difficulty } ?: list.first()
    }

    fun toDifficultyCode(level: Level2): Int = level.ordinal

    fun titleOf(level: Level2): String = when (level) {
        Level2.ANY -> "All levels"
        Level2.BEGINNER -> "Beginner"
        Level2.ELEMENTARY -> "Elementary"
        Level2.INTERMEDIATE -> "Intermediate"
        Level2.UPPER_INTERMEDIATE -> "Upper-Intermediate"
        Level2.ADVANCED -> "Advanced"
    }

    /** The CEFR band of a level. */
    fun subtitleOf(level: Level2): String = when (level) {
        Level2.ANY -> "A1-C1"
        Level2.BEGINNER -> "A1"
        Level2.ELEMENTARY -> "A2"
        Level2.INTERMEDIATE -> "B1"
        Level2.UPPER_INTERMEDIATE -> "B2"
        Level2.ADVANCED -> "C1"
    }

    /** Accents for their codes ("uk", "us", ...); unknown codes are skipped. */
    fun accentsFor(codes: List<String?>): ArrayList<Accent> {
        val result = ArrayList<Accent>()
        for (code in codes) {
            Accent.entries.firstOrNull { it.name.equals(code?.trim(), ignoreCase = true) }?.let { result.add(it) }
        }
        return result
    }

    fun accentName(accent: Accent): String = accent.name.lowercase()

    /** The onboarding goal for its slug (the goal's name, in any case); null when unknown. */
    fun findActivityType(slug: String): ActivityType? =
        ActivityType.entries.firstOrNull { it.name.equals(slug, ignoreCase = true) }

    /** Forgets the level list, so its names are built again. */
    fun clear() {
        levels = null
    }

    fun log() {
        Log.d(TAG, "speech recognizer")
    }

    @JvmStatic
    fun onSpeechError() {
        Log.w(TAG, "speech recognition error")
    }
}
