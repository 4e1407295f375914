package theme

import android.content.res.Resources
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

// The app's own values could not be read; these are picks from the tree's palette (text #111111,
// accent #3E59B9, grey #878787, green #3CBB5F, red #E34034, frame #DEDEDE), as in AppColors.

val Black = Color(0xFF111111)
val Blue = Color(0xFF3E59B9)
val BlueLight = Color(0xFF7099F6)
val Red = Color(0xFFE34034)
val CardBackground = Color.White
val CardBorder = Color(0xFFDEDEDE)
val VideoBackgroundColor = Color.Black

/** Colours of the lesson screens' progress bar and action bar. */
object ColorPalette {
    val background = Color.White
    val primary = Color(0xFF3E59B9)
    val textColor = Color(0xFF111111)
}

/** Colours of the course list. */
object Brand {
    val black = Color(0xFF111111)
    val darkGrey = Color(0xFF878787)
    val cardBorder = Color(0xFFDEDEDE)
    val infoIcon = Color(0xFFB2B2B2)
}

/** Background of a bordered feedback box. */
object Borders {
    val standard = Color.White
}

/** Colours of the typed answers: right, wrong, and the wrong answer's highlight. */
object FeedbackStyles {
    val correctColor = Color(0xFF3CBB5F)
    val wrongColor = Color(0xFFE34034)
    val wrongAccentColor = Color(0xFFFFE3E5)
}

/** Font families of the answer texts. */
object AppFonts {
    val regular = FontFamily.Default
}

/** A screen of tablet size (its smaller side at least 600 dp), read outside composition. */
val isLargeScreen: Boolean get() = Resources.getSystem().configuration.smallestScreenWidthDp >= 600
