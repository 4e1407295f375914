/*
 * Opens theme 0, Colours, of the children1 course and checks that its lessons appear as clickable
 * steps that open a lesson. The server answers the course's lessons request with one block of two
 * lessons. The test collects merged click actions, compares their labels with the lesson names in
 * order, and runs the second action.
 */
package app.fragments.courses.teacher.theme

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.EvsaTor.TeacherCoursePreviewInfo
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.courses.teacher.lesson.TeacherLessonFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A kids course's theme (TeacherThemeFragment for "children1") shows its lessons as steps on the
 * theme's map (ThemeScreenBody -> TeacherThemeKidsScreen), not the adult lessons list with its exam
 * link; a tap on a step opens that lesson.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherThemeKidsScreenTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        AppActions.activity = null
        // Closes the server once the shared activity is cleared.
        server.close()
    }

    @Test
    fun theThemeShowsItsLessonsOnTheMap() {
        server.answer("/api/v2/teacher/courses/children1/lessons", 200, """[
            {"n":0,"title":"Colours","lessons":[{"lesson_id":11,"lesson_name":"Red","is_test":0,"num":"1"},
                {"lesson_id":12,"lesson_name":"Blue","is_test":0,"num":"2"}]}]""")
        val screens = GameScreens(server)
        // Theme number 0 matches the block's n, so this theme's lessons are Red and Blue.
        screens.open(TeacherThemeFragment.newInstance(TeacherCoursePreviewInfo("children1", "Kids"), 0, "Colours"))
        val steps = {
            screens.views<android.view.View>().filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
                .mapNotNull { it.config.getOrNull(SemanticsActions.OnClick) }
        }
        // Waits for at least two actions; the next assertion then requires the labels to be
        // exactly the two lesson names, in order.
        LocalServer.awaitMain { screens.frames(); steps().size >= 2 }

        assertEquals(listOf("Red", "Blue"), steps().map { it.label })
        steps()[1].action!!.invoke()
        // Only the type of the top fragment is checked, not which lesson it shows.
        LocalServer.awaitMain { screens.top() is TeacherLessonFragment }
    }
}
