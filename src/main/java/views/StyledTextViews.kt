package views

import app.layouts.StyledTextView

/** A [StyledTextView] showing this string at [textSize] sp. */
fun String.toStyledTextView(textSize: Float): StyledTextView =
    StyledTextView(this).also { it.textSize = textSize }
