/*
 * A function object whose integer selector picks how to read a value from its input. Most
 * selectors return the length of a string on the given type, selectors 4, 9 and 13 return the
 * string itself, and selector 0 only checks for a Boolean and returns Unit. Input of the wrong
 * type throws ClassCastException.
 */
package app.layouts

import app.fragments.courses.teacher.TeacherWorkBoardData
import app.evsator.NotificationRule
import app.evsator.Topic
import app.billing.Word
import app.billing.WordLesson

class LengthSelector(val selector: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        // Any selector above 14 falls to the same reading as selector 10.
        return when (selector) {
            0 -> {
                input as Boolean
                Unit
            }
            // Pair casts check only the Pair itself, so a wrong element type fails later, when
            // first is used as a String.
            1 -> (input as Pair<String, () -> Unit>).first.length
            2 -> (input as WordLesson).word.length
            3 -> (input as Pair<Topic, IntRange>).first.title.length
            4 -> (input as KeyboardInputSubstring).substring
            5 -> (input as KeyboardInputSubstring).substring.length
            6 -> (input as Pair<String, () -> Unit>).first.length
            7 -> (input as String).length
            8 -> (input as TeacherWorkBoardData.Element).word.length
            9 -> (input as Word).word
            10 -> (input as Word).word.length
            11 -> (input as Pair<String, () -> Unit>).first.length
            12 -> (input as NotificationRule).schedule.length
            13 -> (input as Pair<Word, () -> Unit>).first.word
            14 -> (input as Pair<Word, () -> Unit>).first.word.length
            else -> (input as Word).word.length
        }
    }
}
