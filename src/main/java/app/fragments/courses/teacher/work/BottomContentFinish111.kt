/*
 * Forwards a feedback item list and a flag, unchanged, to the view model's onFinish.
 */
package app.fragments.courses.teacher.work

import feedback.FeedbackItem

internal class BottomContentFinish111(private val vm: TeacherLessonWorkViewModel) : Function2<List<FeedbackItem>, Boolean, Unit> {
    override fun invoke(p1: List<FeedbackItem>, p2: Boolean): Unit = vm.onFinish(p1, p2)
}
