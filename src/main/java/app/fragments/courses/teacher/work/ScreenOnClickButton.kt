/*
 * Calls the view model's onClickButton each time it is invoked.
 */
package app.fragments.courses.teacher.work

internal class ScreenOnClickButton(private val vm: TeacherLessonWorkViewModel) : Function0<Unit> {
    override fun invoke(): Unit = vm.onClickButton()
}
