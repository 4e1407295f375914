/*
 * A two-argument function whose kind selects the work. Kinds 0 to 7 cast the arguments to a
 * Composer and an Int and pass them, with the held items, to one of the feedback render helpers.
 * Any other kind treats the first argument as text, the second as a start index and the items as
 * strings, then finds the earliest index where any of the strings occurs. It returns that index
 * with the match's length, or null if there is no match.
 */
package app.feedback

import androidx.compose.runtime.Composer
import app.fragments.courses.teacher.answers.feedback.invokeFeedbackPairLambda
import app.fragments.courses.teacher.answers.feedback.invokeSoundAndImageItemsLambda
import app.fragments.courses.teacher.answers.feedback.renderFeedbackItems
import app.fragments.courses.teacher.answers.feedback.renderFeedbackPairItems
import app.fragments.courses.teacher.answers.feedback.renderFeedbackPairNullable
import app.fragments.courses.teacher.answers.feedback.renderNullableFeedbackItems
import app.fragments.courses.teacher.answers.feedback.renderNullableTextItems
import app.fragments.courses.teacher.answers.feedback.renderTextItems
import kotlin.jvm.functions.Function2

internal class DelimitedRangeSearch(private val kind: Int, private val items: List<*>) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 ->
        {
            renderFeedbackPairItems(items, p1 as Composer, p2 as Int)
        }
        1 ->
        {
            renderFeedbackPairNullable(items, p1 as Composer, p2 as Int)
        }
        2 ->
        {
            invokeFeedbackPairLambda(items, p1 as Composer, p2 as Int)
        }
        3 ->
        {
            invokeSoundAndImageItemsLambda(items, p1 as Composer, p2 as Int)
        }
        4 ->
        {
            renderFeedbackItems(items, p1 as Composer, p2 as Int)
        }
        5 ->
        {
            renderNullableFeedbackItems(items, p1 as Composer, p2 as Int)
        }
        6 ->
        {
            renderTextItems(items, p1 as Composer, p2 as Int)
        }
        7 ->
        {
            renderNullableTextItems(items, p1 as Composer, p2 as Int)
        }
        else ->
        {
            val `_this` = p1 as CharSequence
            val startIndex = (p2 as Int)
            val strings = items.map({ it as String })
            // A single string needs only indexOf from the start index.
            val found: Pair<Int, String>? = if (strings.size == 1) {
                val s = strings[0]
                val result = `_this`.indexOf(s, startIndex)
                if (result < 0) null else Pair(result, s)
            } else {
                // A negative start counts from 0, and the range runs up to and including the text
                // length. So a start past the end finds nothing, and an empty string can match at
                // the very end.
                val indicesSeq = if (startIndex < 0) 0..`_this`.length else startIndex..`_this`.length
                var matchedIndex = -1
                var matchedString: String? = null
                if (`_this` is String) {
                    loop@ for (index in indicesSeq) {
                        // At each index the strings are tried in list order and the first match
                        // wins, case-sensitively: with [ab, abc] on abcd, the result is (0, 2).
                        val findAnyOf = strings.firstOrNull({ it.regionMatches(0, `_this`, index, it.length, false) })
                        if (findAnyOf != null) {
                            matchedIndex = index
                            matchedString = findAnyOf
                            break@loop
                        }
                        if (index == indicesSeq.last) {
                            break@loop
                        }
                    }
                } else {
                    loop@ for (index in indicesSeq) {
                        val findAnyOf = strings.firstOrNull({ it.regionMatches(0, `_this`, index, it.length, false) })
                        if (findAnyOf != null) {
                            matchedIndex = index
                            matchedString = findAnyOf
                            break@loop
                        }
                        if (index == indicesSeq.last) {
                            break@loop
                        }
                    }
                }
                if (matchedIndex >= 0 && matchedString != null) Pair(matchedIndex, matchedString) else null
            }
            // Only the match's length is returned, not the string itself: searching xa,b for a
            // comma or semicolon from 0 gives (2, 1).
            found?.let({ Pair(it.first, it.second.length) })
        }

    }

}
