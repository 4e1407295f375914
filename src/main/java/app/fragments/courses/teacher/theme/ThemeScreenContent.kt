/*
 * Wraps ThemeScreenBody in composition locals that mark it as a Compose screen and carry
 * screenName, so everything inside can read both values.
 */
package app.fragments.courses.teacher.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

import theme.ScreenLocals

class ThemeScreenContent(private val screenName: String, private val fragment: TeacherThemeFragment) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CompositionLocalProvider(
            ScreenLocals.LocalInComposeScreen provides true,
            ScreenLocals.LocalScreenName provides screenName
        ) {
            ThemeScreenBody(fragment).invoke()
        }
    }
}
