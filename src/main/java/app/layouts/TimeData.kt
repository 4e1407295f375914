/*
 * Time span of one piece or word, with its line's text and own text.
 */
package app.layouts

data class TimeData(val start: Float, val end: Float, val lineString: String, val word: String)
