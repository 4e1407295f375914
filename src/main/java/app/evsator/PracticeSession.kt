/*
 * Holds one practice run: the loaded phrases, those already shown, the current pick, and a rating
 * that limits which difficulty range is offered. The practice mode, read once from preferences,
 * decides whether that rating comes from ratingState or from a stored hold level.
 */
package app.evsator

import android.content.SharedPreferences
import app.ui.util.AbstractDecoder
import prefs.PrefKeys
import localization.Strings

class PracticeSession(val gameType: GameType) {
    val phrases = ArrayList<VideoPiece>()
    val usedPhrases = ArrayList<VideoPiece>()
    var selectedCount = -1
    val ratingState: Settings2 = Settings2().apply {
        mode = 1
        volume = Volume()
    }
    @JvmField
    var practiceMode: GameStatus = run {
        val key = PrefKeys.resolve("pm_mode")
        val preferences: SharedPreferences? = Strings.getPreferences()
        val storedMode = preferences?.getLong(key, 0L) ?: 0L
        when (storedMode) {
            0L -> GameStatus.AUTO
            1L -> GameStatus.HOLD
            else -> GameStatus.AUTO
        }
    }

    fun getCurrentRating(): Float = when (practiceMode) {
        // In AUTO, mode 2 with version 50 gives 2 - 1 + 0.5 = 1.5.
        GameStatus.AUTO -> ratingState.mode.toFloat() - 1 + ratingState.version / 100f
        GameStatus.HOLD -> {
            val key = PrefKeys.resolve("pm_hold_level")
            val preferences: SharedPreferences? = Strings.getPreferences()
            preferences?.getFloat(key, 0.5f) ?: 0.5f
        }
    }

    fun getScoreBand(): Int {
        if (practiceMode == GameStatus.AUTO) return ratingState.volume.level.toInt()
        val rating = getCurrentRating()
        // The ranges share endpoints and the first match wins, so exactly 1.0 gives 0 and 2.0
        // gives 20. Values below 0 or above 5 also give 0.
        return when (rating) {
            in 0f..1f -> 0
            in 1f..2f -> 20
            in 2f..3f -> 40
            in 3f..4f -> 60
            in 4f..5f -> 80
            else -> 0
        }
    }

    fun getDifficulty(): Level2 {
        val rating = getCurrentRating()
        return when (rating) {
            in 0f..1f -> Level2.BEGINNER
            in 1f..2f -> Level2.ELEMENTARY
            in 2f..3f -> Level2.INTERMEDIATE
            in 3f..4f -> Level2.UPPER_INTERMEDIATE
            in 4f..5f -> Level2.ADVANCED
            else -> Level2.BEGINNER
        }
    }

    fun selectPhrase(onError: () -> Unit, callback: (VideoPiece?) -> Unit) {
        val availablePhrases = if (AbstractDecoder.getConfig().flags.isLevelFilterEnabled()) {
            phrases.filterNotTo(ArrayList()) { phrase ->
                phrase in usedPhrases
                        || phrase.difficulty < getScoreBand()
                        || phrase.difficulty > (if (practiceMode == GameStatus.AUTO) ratingState.volume.gain.toInt() else getScoreBand() + 20)
            }
        } else {
            phrases.filterNotTo(ArrayList()) { p -> usedPhrases.any { it.id == p.id } }
        }

        val selected = (availablePhrases.firstOrNull() as VideoPiece?)?.also {
            selectedCount += 1
            usedPhrases += it
        }
        currentPhrase = selected
        callback(selected)
        // The loader's callbacks retry selection or report the error only when nothing was
        // selected; otherwise the refill runs with no-op callbacks.
        if (availablePhrases.size <= 5) {
            PhraseMasterLoader.loadPhrases(
                this,
                if (selected != null) ({}) else ({ selectPhrase(onError, callback) }),
                if (selected != null) ({}) else (onError)
            )
        }
    }

    var currentPhrase: VideoPiece? = null
}
