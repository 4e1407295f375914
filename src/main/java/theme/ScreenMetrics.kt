package theme

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A screen of tablet size (its smaller side at least 600 dp). */
@Composable
fun isTabletScreen(): Boolean = LocalConfiguration.current.smallestScreenWidthDp >= 600

/** The screens' side inset: 30 dp on a tablet, 16 dp on a phone. */
@Composable
fun horizontalPadding(): Dp = if (isTabletScreen()) 30.dp else 16.dp

@Composable
fun screenHorizontalPadding(): Dp = horizontalPadding()

/** A tablet held in landscape, wider than a tablet in portrait. */
@Composable
fun isWiderThanTablet(): Boolean =
    isTabletScreen() && LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

@Composable
fun isLargeTablet(): Boolean = isWiderThanTablet()

@Composable
fun isBigScreen(): Boolean = isTabletScreen()

/** The name of the screen the content belongs to. */
val LocalScreenName = staticCompositionLocalOf { "" }

/** True for content shown in the action bar. */
val LocalInActionBar = staticCompositionLocalOf { false }

/** True for content shown as a whole Compose screen. */
val LocalComposeScreen = staticCompositionLocalOf { false }

/** The screen locals under the names screens provide them by. */
object ScreenLocals {
    val LocalInComposeScreen = LocalComposeScreen
    val LocalScreenName = theme.LocalScreenName
}
