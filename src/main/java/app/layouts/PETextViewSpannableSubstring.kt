package app.layouts

import app.callbacks2.FontSpan

/**
 * Represents a substring of a larger body of text, where font attributes are applied to the
 * substring.
 * This is useful for making inline bold or italic or underline font spans inside a larger block
 * of text in a text view.
 *
 * @property text String
 * @property font FontSpan
 * @property color Int?
 * @property underlined Boolean
 * @property strikethrough Boolean
 * @property backgroundColor Int?
 * @constructor
 */
data class PETextViewSpannableSubstring constructor(
    val text : String,
    val font : FontSpan,
    val color : Int?,
    val underlined : Boolean = false,
    val strikethrough : Boolean = false,
    val backgroundColor : Int? = null
)
