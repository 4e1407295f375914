package app.fragments.courses.teacher.work

import androidx.compose.runtime.Composer
import draggable.DraggableScreenScope

/**
 * Holds the screen info fixed at construction, so every composition renders that same info.
 */
internal class ShowUiScreenContent(private val fragment: TeacherLessonWorkFragment, private val info: TeacherLessonWorkViewModel.ScreenInfo) : Function3<DraggableScreenScope, Composer, Int, Unit> {
    override fun invoke(p1: DraggableScreenScope, p2: Composer, p3: Int) {
        // Composes the screen only when the changed flags require it, otherwise skips the group
        if (p2.shouldExecute(p3 and 0x11 != 0x10, p3 and 0x1)) {
            // Passes 0 as the changed flags for the inner screen.
            fragment.TeacherLessonWorkFragmentScreen(info, p2, 0)
        } else {
            p2.skipToGroupEnd()
        }
    }
}
