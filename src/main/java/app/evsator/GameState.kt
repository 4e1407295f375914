/*
 * Holds the word pool and counters for one game in a GameMode and hands out words at the current
 * difficulty level. addWords shuffles each batch into pendingWords. nextWord picks at random among
 * pendingWords and usedWords entries matching currentLevel and records the pick. requestWord wraps
 * nextWord and always passes its result, possibly null, to the callback.
 */
package app.evsator

import androidx.compose.runtime.zzp
import app.callbacks2.ConstantProvider
import app.support2.AppUtils

class GameState(val gameMode: GameMode) {
    /** A game of [gameMode] with its first [words]. */
    constructor(gameMode: GameMode, words: List<DanetkaWord>) : this(gameMode) {
        addWords(words)
    }

    var wordsSolved = 0
    var wordsSkipped = 0
    var currentLevel = 0

    var pendingRetries = 0
    var currentStreak = 0
    var emptyBatches = 0
    val pendingWords = mutableListOf<DanetkaWord>()
    val usedWords = mutableListOf<DanetkaWord>()
    val skippedWords = mutableListOf<DanetkaFinishedWord>()

    var startingLives = 3
    var maxMistakes = 2
    var timeLimitMillis = 60_000L
    var warningTimeMillis = 60_000L
    var hintsLeft = 2

    fun addWords(newWords: List<DanetkaWord>) {
        val shuffled = newWords.shuffled()
        pendingWords.addAll(shuffled)
        // emptyBatches counts consecutive empty batches and resets to 0 on any non-empty batch.
        if (newWords.isEmpty()) {
            emptyBatches++
        } else {
            emptyBatches = 0
        }
    }

    fun nextWord(): DanetkaWord? {
        // Words already in usedWords stay candidates, so a word can be picked again and appear in
        // usedWords more than once; pendingWords is never shrunk.
        val candidates = pendingWords.plus(usedWords)
            .filter { it.difficulty == currentLevel }
        // With fewer than 10 candidates at this level, AppUtils.sendRating is called first, and
        // the pick still goes ahead.
        if (candidates.size < 10) {
            AppUtils.sendRating(this, ConstantProvider(7), ConstantProvider(7))
        }
        val word = candidates.randomOrNull()
        if (word != null) {
            usedWords.add(word)
        }
        return word
    }

    fun requestWord(errorCallback: () -> Unit, callback: (DanetkaWord?) -> Unit) {
        val word = nextWord()
        if (word == null) {
            // When no word is found, AppUtils.sendRating runs with the callbacks, and callback
            // below still receives null afterwards.
            AppUtils.sendRating(this, zzp(this, callback, errorCallback, 8), errorCallback)
        }
        callback(word)
    }
}
