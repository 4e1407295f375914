/*
 * A foreground color span that takes its color as a string; Color.parseColor throws
 * IllegalArgumentException for text it cannot parse.
 */
package app.layouts

import android.graphics.Color
import android.text.style.ForegroundColorSpan

internal class CustomColorSpan(color: String) :
    ForegroundColorSpan(Color.parseColor(color))
