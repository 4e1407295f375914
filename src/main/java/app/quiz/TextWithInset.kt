/*
 * Text plus a top inset that defaults to the column spacing read at construction.
 */
package app.quiz

import app.callbacks2.AppTypography

data class TextWithInset(
    val text: String,
    val topInset: Int = AppTypography.getColumnSpacing()
) {
    override fun toString(): String = "Data(text=$text, topInset=$topInset)"
}
