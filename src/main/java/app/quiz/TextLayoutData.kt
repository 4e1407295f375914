package app.quiz

import app.callbacks2.FontWeight

/**
 * Keeps the generated toString; ranges and counter default to null.
 */
data class TextLayoutData(val string: String, val color: Int, val fontType: FontWeight, val textSize: Float, val ranges: List<Any>? = null, val counter: Int? = null)
