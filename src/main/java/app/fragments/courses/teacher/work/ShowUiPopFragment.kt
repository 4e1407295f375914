/*
 * Calls Strings.popFragment on the hosting activity's fragment manager, passing true and 1.
 */
package app.fragments.courses.teacher.work

import localization.Strings

internal class ShowUiPopFragment(private val fragment: TeacherLessonWorkFragment) : Function0<Unit> {
    override fun invoke() { Strings.popFragment(fragment.requireActivity().supportFragmentManager, true, 1) }
}
