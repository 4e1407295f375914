package utils

import android.text.SpannableString
import app.layouts.PETextViewSpannableSubstring
import app.ui.util.AbstractDecoder

/** The substrings laid end to end into one spanned text (as StyledTextView.setSpannableText builds it). */
fun buildSpannable(vararg parts: PETextViewSpannableSubstring): SpannableString =
    AbstractDecoder.buildSpannedText(parts.asList())
