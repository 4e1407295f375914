/*
 * Opens the class2 course screen on two loaded blocks and checks how its themes are drawn and
 * opened. The texts of all compose roots must include each title, numbered from 1 and followed by
 * a period. The fourth click action, the second theme's image, must open TeacherThemeFragment with
 * that block's n as the theme number.
 */
package app.fragments.courses.teacher.course

import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.EvsaTor.TeacherCoursePreviewInfo
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.courses.teacher.theme.TeacherThemeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * An adult course's themes (TeacherCourseFragment): one card a block, with the theme's number before
 * its title and its image; the card and its image each open the theme (TeacherCourseFunction0).
 */
@RunWith(RobolectricTestRunner::class)
class TeacherCourseThemesTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        AppActions.activity = null
        // Closes the server after the shared activity is cleared.
        server.close()
    }

    @Test
    fun theCardsShowTheirThemeAndOpenIt() {
        server.answer("/api/v2/teacher/courses/class2/lessons", 200, """[
            {"n":0,"title":"Present Simple","bg_img_url":"https://cdn.test/t/1.webp","lessons":[{"lesson_id":11,"lesson_name":"Am","is_test":0,"num":"1","completed_rank":0.8}]},
            {"n":1,"title":"Past Simple","bg_img_url":"https://cdn.test/t/2.webp","lessons":[{"lesson_id":21,"lesson_name":"Was","is_test":0,"num":"1"}]}]""")
        val screens = GameScreens(server)
        screens.open(TeacherCourseFragment.newInstance(TeacherCoursePreviewInfo("class2", "Course 2")))
        // Re-reads the merged semantics of every compose root on each call, since the screen fills
        // in after loading.
        val nodes = { screens.views<View>().filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) } }
        val taps = { nodes().mapNotNull { it.config.getOrNull(SemanticsActions.OnClick) } }
        // Four click actions: a card and an image for each of the two blocks.
        LocalServer.awaitMain { screens.frames(); taps().size == 4 }

        // Read once, after the wait, when both cards are drawn.
        val texts = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
        assertTrue(texts.toString(), "1. Present Simple" in texts && "2. Past Simple" in texts)
        // the second theme's image
        taps()[3].action!!.invoke()
        LocalServer.awaitMain { screens.top() is TeacherThemeFragment }
        // The second block's n is 1, so the opened theme gets number 1.
        assertEquals(1, screens.top().requireArguments().getInt("arg_theme_number"))
    }
}
