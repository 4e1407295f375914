package palette

import androidx.compose.ui.graphics.Color

/** Colours of the kids map. */
object AppPalette {
    /** The wide base of the road under its dashed line. */
    val roadBase = Color.White
}

/** Text colours. */
object TextColors {
    val primary = Color(0xFF111111)
}
