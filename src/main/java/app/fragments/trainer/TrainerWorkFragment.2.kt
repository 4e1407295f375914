package app.fragments.trainer

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.collections.ListUtils2
import core.splitString
import app.evsator.Exercise4
import app.evsator.ExerciseType
import text.StringUtils
import util.JsonPair

/**
 * Returns null when the answer is correct. Otherwise it rebuilds the text with the correct words
 * and marks in red each word the user got wrong.
 */
fun getWrongAnswer(task: Exercise4): SpannableString? {
    if (task.isAnswerCorrect()) return null

    val correct = task.answers
    val answer = mutableListOf<JsonPair<String, Boolean>>()
    val user = task.collectAnswers()

    if (task.exerciseType == ExerciseType.FILL) {
        task.normalizeBlanks().splitString(" ").forEach { answer.add(JsonPair(it, false)) }

        for (i in correct.indices) {
            val word = correct[i]
            val blank = ListUtils2.elementAt(i, user)

            // The word takes the place of the first blank that is still left
            var index = 0
            for (a in answer) {
                if (StringUtils.contains(a.first, "__", false)) {
                    break
                }
                index++
            }

            // elementAt is given the index, so the i-th correct word is checked against the i-th
            // user entry.
            val changed = word != blank
            answer[index] = JsonPair(word, changed)
        }
    } else if (task.exerciseType == ExerciseType.QUESTON) {
        // Words are only compared when both lists have the same count; otherwise nothing is added
        // and the result is an empty string.
        if (correct.size == user.size) {
            for (i in correct.indices) {
                val userAnswer = user[i]
                val correctAnswer = correct[i]
                answer.add(JsonPair(correctAnswer, correctAnswer != userAnswer))
            }
        }
    }

    var text = ""
    for (i in answer.indices) {
        text += answer[i].first
        if (i < answer.size - 1) {
            text += " "
        }
    }

    val highlighted = SpannableString(text)
    // A base colour covers the whole text so that only the wrong words stand out.
    highlighted.setSpan(ForegroundColorSpan(Color.parseColor("#111111")), 0, highlighted.length,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    var position = 0

    // Words are separated by a single space, so each one starts right after the previous one
    for (part in answer) {
        val word = part.first
        val changed = part.second

        // For "a cat", "a" spans 0..1 and "cat" starts at 2, because 1 is added for the space.
        val end = word.length + position
        if (changed) {
            highlighted.setSpan(ForegroundColorSpan(Color.parseColor("#E34034")), position, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        position += word.length + 1
    }

    return highlighted
}
