/*
 * Renders the theme screen: kids courses get TeacherThemeKidsScreen built from the loaded block,
 * others get the fragment's own screen. Both paths read model, which requires a loaded block.
 */
package app.fragments.courses.teacher.theme

import androidx.compose.runtime.Composable

import app.fragments.courses.teacher.theme.kids.TeacherThemeKidsScreen
import app.fragments.courses.teacher.theme.kids.toTeacherThemeKidsScreenInfo

class ThemeScreenBody(private val fragment: TeacherThemeFragment) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if(fragment.viewModel.kidsCourse) {
            TeacherThemeKidsScreen(fragment.viewModel.model.block.toTeacherThemeKidsScreenInfo())
        } else {
            fragment.TeacherThemeFragmentScreen(fragment.viewModel.model)
        }
    }
}
