/*
 * Forwards each answer string to the view model's updateUserAnswer.
 */
package app.fragments.courses.teacher.work

internal class BottomContentUpdateUserAnswer5(private val vm: TeacherLessonWorkViewModel) : Function1<String, Unit> {
    override fun invoke(p1: String): Unit = vm.updateUserAnswer(p1)
}
