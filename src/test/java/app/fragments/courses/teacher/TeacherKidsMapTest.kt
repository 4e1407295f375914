/*
 * Checks that the children1 course screen turns each loaded block into a clickable card and that a
 * card opens its theme. The server answers the lessons request with two blocks. The click actions
 * of all compose roots are collected, their labels compared with the block titles, and the second
 * action is run. The TeacherThemeFragment it opens must carry that block's n and title as
 * arguments.
 */
package app.fragments.courses.teacher

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.EvsaTor.TeacherCoursePreviewInfo
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.courses.teacher.course.TeacherCourseFragment
import app.fragments.courses.teacher.theme.TeacherThemeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The kids course's map (TeacherCourseFragment draws TeacherKidsCourseFragmentScreen for the
 * "children1" course): one card a theme of the loaded blocks, and a tap on a card opens that
 * theme's lessons (TeacherThemeFragment with the block's number and title).
 */
@RunWith(RobolectricTestRunner::class)
class TeacherKidsMapTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        AppActions.activity = null
        // Clears the shared activity and closes the server once the test ends.
        server.close()
    }

    @Test
    fun aCardOpensItsTheme() {
        server.answer("/api/v2/teacher/courses/children1/lessons", 200, """[
            {"n":0,"title":"Colours","lessons":[{"lesson_id":11,"lesson_name":"Red","is_test":0,"num":"1"}]},
            {"n":1,"title":"Animals","lessons":[{"lesson_id":21,"lesson_name":"Cat","is_test":0,"num":"1"}]}]""")
        val screens = GameScreens(server)
        screens.open(TeacherCourseFragment.newInstance(TeacherCoursePreviewInfo("children1", "Kids")))
        // Merged semantics (true) give each card one click action labelled with its title; the
        // lambda is re-run because the nodes change while the screen loads.
        val cards = {
            screens.views<android.view.View>().filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
                .mapNotNull { it.config.getOrNull(SemanticsActions.OnClick) }
        }
        // Draws frames on every poll until exactly two click actions exist, one for each card.
        LocalServer.awaitMain { screens.frames(); cards().size == 2 }

        assertEquals(listOf("Colours", "Animals"), cards().map { it.label })
        // Runs the Animals card's action directly, without a view click.
        cards()[1].action!!.invoke()
        LocalServer.awaitMain { screens.top() is TeacherThemeFragment }
        val theme = screens.top() as TeacherThemeFragment
        // The second block has n 1 and title Animals, so both arguments must match them.
        assertEquals(listOf(1, "Animals"), listOf(theme.requireArguments().getInt("arg_theme_number"), theme.requireArguments().getString("arg_theme_title")))
    }
}
