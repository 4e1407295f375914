// Branches of ScreenInfoCollector that no app code creates (ScreenInfo is one data class: its
// subtypes Commentaries and MultileChoice, and the composables ComposeScreen2/ComposeScreen3, stand
// nowhere); kept aside, not built: see README
package app.fragments.courses.teacher.work

private fun leftOutKinds(fragmentName: String, fragment: TeacherLessonWorkFragment, screenInfo: TeacherLessonWorkViewModel.ScreenInfo) {
    // stood at ScreenInfoCollector.kt:37-42, inside `when (screenInfo)` in the non-null branch
    when (screenInfo) {
                    is TeacherLessonWorkViewModel.ScreenInfo.Commentaries -> {
                        ComposeScreen2(fragmentName, fragment)
                    }
                    is TeacherLessonWorkViewModel.ScreenInfo.MultileChoice -> {
                        ComposeScreen3(fragmentName, fragment)
                    }
    }
}
