// Statements of TeacherLessonVideoFragment left out: they call views.applyStyle, which stands
// nowhere in the tree, and which style it gives the action button can't be read; kept aside, not
// built: see README
package app.fragments.courses.teacher.video

// stood at TeacherLessonVideoFragment.kt:61
import views.applyStyle

private fun leftOutStatements() {
    // stood at TeacherLessonVideoFragment.kt:296, in the AndroidView factory after
    // `button.buttonTapCallback = onClick`
                    applyStyle(button)
}
