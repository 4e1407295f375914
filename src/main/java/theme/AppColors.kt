package theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the teacher screens. The app's own values could not be read; these are the tree's
 * most used colours: text #111111, accent #3E59B9, grey #878787, green #3CBB5F, red #E34034,
 * frame #DEDEDE, light blue-grey #F3F7FC.
 */
object AppColors {
    val background = Color.White
    val surface = Color.White
    val accent = Color(0xFF3E59B9)
    val primary = Color(0xFF111111)
    val secondary = Color(0xFF878787)
    @get:JvmName("getSecondaryColor")
    val Secondary = secondary
    val text = Color(0xFF111111)
    val textPrimary = text
    val primaryText = text
    val captionText = secondary
    val TitlePrimary = text
    val TitleSecondary = secondary
    val positive = Color(0xFF3CBB5F)
    val success = positive
    @get:JvmName("getSuccessColor")
    val Success = positive
    val negative = Color(0xFFE34034)
    val Error = negative
    val muted = Color(0xFFB2B2B2)
    val highlight = Color(0xFF7099F6)
    val imageBackground = Color(0xFFF3F7FC)
    val imageBorder = Color(0xFFDEDEDE)
    val cardBackground = Color(0xFFF3F7FC)
    @get:JvmName("getCardBackgroundColor")
    val CardBackground = Color.White
    val CardBorder = Color(0xFFDEDEDE)
    val switchTrackChecked = Color(0xFF7099F6)
    val switchTrackUnchecked = Color(0xFFDEDEDE)
    val secondaryButton = Color(0xFFF3F7FC)
    val secondaryButtonBackground = secondaryButton
    val secondaryButtonText = accent
    val lockTint = Color(0xFFB2B2B2)
    val starLocked = Color(0xFFDEDEDE)
    val starEmpty = Color(0xFFEBEBEB)

    /** ARGB values of the sound icons: selected in the accent, unselected in light grey. */
    const val SELECTED = 0xFF3E59B9L
    const val UNSELECTED = 0xFFB2B2B2L
}
