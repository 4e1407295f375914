/*
 * Hands the work board view it is called with to the fragment's initWorkBoard.
 */
package app.fragments.courses.teacher.work

import app.layouts.WorkBoardView

internal class BottomContentInitWorkBoard10(private val fragment: TeacherLessonWorkFragment) : Function1<WorkBoardView, Unit> {
    override fun invoke(p1: WorkBoardView): Unit = fragment.initWorkBoard(p1)
}
