/*
 * Opens the next lesson's teacher screen, and does nothing when the lesson info or its next lesson
 * is null.
 */
package app.fragments.courses.teacher.work

import app.fragments.courses.teacher.lesson.TeacherLessonFragment
import localization.Strings

internal class ShowUiOpenNextLesson(private val fragment: TeacherLessonWorkFragment) : Function0<Unit> {
    override fun invoke() {
        val lesson = fragment.viewModel.lesson.lessonInfo
        if (lesson != null) {
            val next = lesson.next
            if (next != null)
                // The activity's fragment manager hosts the new TeacherLessonFragment built from
                // the next lesson.
                Strings.openFragment(
                    fragment.requireActivity().supportFragmentManager,
                    TeacherLessonFragment.newInstance(
                        next
                    ),
                    true,
                    2
                )
        }
    }
}
