/*
 * Styling input for a string: color, weight, size, and optional ranges and counter.
 */
package app.quiz

import app.callbacks2.FontWeight
import app.layouts.RangeData

data class TextLayoutData(val string: String, val color: Int, val fontType: FontWeight, val textSize: Float, val ranges: List<RangeData>? = null, val counter: Int? = null)
