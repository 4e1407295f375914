package theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the answer feedback. The app's own values could not be read; these are picks from
 * the tree's palette.
 */
object ThemeColors {
    val Green = Color(0xFF3CBB5F)
    val Red = Color(0xFFE34034)
    val Neutral = Color(0xFF3E59B9)
    val Gray = Color(0xFFEBEBEB)
    val Gray3 = Color(0xFFB2B2B2)
    val Dark = Color(0xFF111111)
    val Background = Color.White

    /** ARGB values: the frame and the text of an answer, and the two mismatch colours. */
    const val base = 0xFFDEDEDEL
    const val highlight = 0xFF111111L
    const val mismatchBorder = 0xFFE34034L
    const val mismatchHighlight = 0xFFFFE3E5L
}
