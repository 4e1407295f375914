/*
 * Forwards the boolean it receives to onHideCorrect on the history answers view model.
 */
package app.fragments.courses.teacher.work

import app.fragments.courses.teacher.answers.TeacherHistoryAnswersViewModel

internal class ScreenHideCorrect(private val vm: TeacherHistoryAnswersViewModel) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean): Unit = vm.onHideCorrect(p1)
}
