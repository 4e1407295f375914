package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Screen checks and indicator colours of the teacher screens. Every size check is the big-screen
 * check: the callers pick the larger sizes (and the side-by-side layouts) when it is true.
 */
object ColorResources {
    val LocalComposeScreen = theme.LocalComposeScreen
    val LocalScreenName = theme.LocalScreenName

    /** Lesson indicator line: green once reached, light grey before (picked colours). */
    val indicatorActive = Color(0xFF3CBB5F)
    val indicatorInactive = Color(0xFFDEDEDE)

    @Composable
    fun isCompact(): Boolean = isBigScreen()

    @Composable
    fun isLargeScreen(): Boolean = isBigScreen()

    @Composable
    fun isDesktop(): Boolean = isBigScreen()

    @Composable
    fun isDarkTheme(): Boolean = isBigScreen()

    @Composable
    fun isAvailable(): Boolean = true

    @Composable
    fun horizontalPadding(): Dp = theme.horizontalPadding()
}
