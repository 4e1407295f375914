package app.fragments.tests

import app.billing.LimitType
import app.layouts.KeyboardInputSubstring
import player.PlayerHolder

// Helpers of the test screens.

/**
 * Reports to [onRange] the character range (inclusive) of every word that [predicate] picks, within the words joined
 * by single spaces.
 */
internal fun <T> collectRanges(words: List<Pair<String, T>>, predicate: (Pair<String, T>) -> Boolean, onRange: (IntRange) -> Unit) =
    collectRanges(words, { it.first }, predicate, onRange)

/** [collectRanges] over input substrings: the ranges of the picked substrings within the substrings joined by single spaces. */
@JvmName("collectSubstringRanges")
internal fun collectRanges(
    substrings: List<KeyboardInputSubstring>,
    predicate: (KeyboardInputSubstring) -> Boolean,
    onRange: (IntRange) -> Unit
) = collectRanges(substrings, { it.substring }, predicate, onRange)

private fun <T> collectRanges(items: List<T>, text: (T) -> String, predicate: (T) -> Boolean, onRange: (IntRange) -> Unit) {
    var start = 0
    for (item in items) {
        val length = text(item).length
        if (predicate(item)) onRange(start until start + length)
        start += length + 1
    }
}

/** Marks this limited content as the one the user is in, as each limited screen does when it opens. */
internal fun LimitType.startTimer() = PlayerHolder.setLimitType(this)
