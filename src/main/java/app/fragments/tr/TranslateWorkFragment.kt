package app.fragments.tr

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.evsator.WrongUserAnswer2
import json.JsonPair

/**
 * Returns null for a null answer. The whole text gets the base color first, so the red spans
 * override it only on wrong words.
 */
fun getWrongAnswer(wrongUserAnswer: WrongUserAnswer2?): SpannableString? {
    wrongUserAnswer ?: return null
    var text = ""
    wrongUserAnswer.words.forEachIndexed { index: Int, stringBooleanPair: JsonPair<String, Boolean> ->
        text += stringBooleanPair.first
        if (index < wrongUserAnswer.words.size - 1) text += " "
    }
    val spannable = SpannableString(text)
    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#111111")), 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    // words are joined by single spaces; each wrong word is colored red
    var startIndex = 0
    for (pair in wrongUserAnswer.words) {
        val endIndex = startIndex + pair.first.length
        if (!pair.second) spannable.setSpan(ForegroundColorSpan(Color.parseColor("#E34034")), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // This advances past the word and its separating space. For example, "a", "bc" gives "a
        // bc", with spans 0–1 and 2–4.
        startIndex += endIndex - startIndex + 1
    }
    return spannable
}
