/*
 * Configures the inherited LessonMaxiLayout as a detail view through its flag overrides: intro,
 * open-lesson button and mentor status are hidden, while the mentor layout and Zoom button are
 * shown under a fixed mentor-lesson caption.
 */
package app.fragments.plan.items

import app.evsator.CourseExercise
import app.evsator.LessonBookingRecord
import localization.Strings

class LessonDetailLayout(lesson: CourseExercise, res: LessonBookingRecord?) : LessonMaxiLayout(lesson, res) {
    override fun canShowIntro(): Boolean = false

    override fun canShowOpenLessonButton(): Boolean = false

    override fun canShowMentorLayout(): Boolean = true

    override fun canShowMentorStatus(): Boolean = false

    override fun canShowZoomButton(): Boolean = true

    override fun detailLayout(): Boolean = true

    override fun getLbl1Text(): String = Strings.localized("lesson_with_mentor_v2")
}
