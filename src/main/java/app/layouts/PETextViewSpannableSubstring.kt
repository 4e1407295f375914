package app.layouts

import app.callbacks2.FontSpan

/**
 * Represents a substring of a larger body of text, where font attributes are applied to the
 * substring.
 * This is useful for making inline bold or italic or underline font spans inside a larger block
 * of text in a text view.
 *
 * @property text String
 * @property fontSpan FontSpan
 * @property color Int?
 * @property isUnderlined Boolean
 * @property isStrikethrough Boolean
 * @property backgroundColor Int?
 * @constructor
 */
data class PETextViewSpannableSubstring constructor(
    val text : String,
    val fontSpan : FontSpan?,
    val color : Int? = null,
    val isUnderlined : Boolean = false,
    val isStrikethrough : Boolean = false,
    val backgroundColor : Int? = null
) {
    /**
     * The form Java callers use: a set bit in [defaults] leaves the matching argument at its
     * default (bit 3 underline, bit 4 strikethrough, bit 5 background), so a clear bit 4 strikes
     * the run through.
     */
    constructor(text: String, fontSpan: FontSpan?, color: Int?, backgroundColor: Int?, defaults: Int) : this(
        text,
        fontSpan,
        color,
        false,
        (defaults and 16) == 0,
        if ((defaults and 32) != 0) null else backgroundColor,
    )

    /** The form with a background colour in fourth place (PersonalPlanSettingsPopup passes it, as null). */
    constructor(text: String, fontSpan: FontSpan?, color: Int?, backgroundColor: Int?) :
        this(text, fontSpan, color, false, false, backgroundColor)
}

/** The name most callers use for [PETextViewSpannableSubstring]. */
typealias TextSpannableSubstring = PETextViewSpannableSubstring
typealias TextSpan = PETextViewSpannableSubstring
typealias TextSpanSubstring = PETextViewSpannableSubstring
typealias TextSpanableSubstring = PETextViewSpannableSubstring
typealias TextPart = PETextViewSpannableSubstring
