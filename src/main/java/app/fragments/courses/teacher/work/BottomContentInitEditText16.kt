/*
 * Passes each edit text it receives to the fragment's initEditText, returning nothing.
 */
package app.fragments.courses.teacher.work

import app.layouts.PEEditText

internal class BottomContentInitEditText16(private val fragment: TeacherLessonWorkFragment) : Function1<PEEditText, Unit> {
    override fun invoke(p1: PEEditText): Unit = fragment.initEditText(p1)
}
