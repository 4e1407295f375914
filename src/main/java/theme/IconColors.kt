package theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the round sound icons (turtle, loading spinner), as the packed Color values the
 * Java composables pass on; picked from the app palette (AppColors), not read from anywhere.
 */
object IconColors {
    @JvmField
    val tint: Long = AppColors.accent.value.toLong()

    @JvmField
    val background: Long = AppColors.imageBackground.value.toLong()

    @JvmField
    val content: Long = AppColors.accent.value.toLong()

    @JvmField
    val border: Long = Color(0xFFDEDEDE).value.toLong()
}
