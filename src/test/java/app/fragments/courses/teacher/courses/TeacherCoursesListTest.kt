package app.fragments.courses.teacher.courses

import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.layouts.popups.PopupManager
import app.layouts.popups.teacher.TeacherCourseInfoPopup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The teacher course catalog screen (TeacherCoursesListFragment, the teacher tab): the courses of
 * GET /teacher/courses are drawn as cards, and a tap on a card opens that course's info popup
 * (TeacherCourseInfoPopup), headed by the tapped course's name.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherCoursesListTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun aCardOpensItsCoursesInfo() {
        server.answer("/api/v2/teacher/courses", 200, """[
            {"key":"class1","name_ru":"Beginner","level":1,"lessons":10,"progress":30},
            {"key":"class2","name_ru":"Elementary","level":2,"lessons":12,"progress":0}]""")
        server.answer("/api/v2/shop/products", 200, "[]")
        val screens = GameScreens(server)
        screens.open(TeacherCoursesListFragment())
        // the cards' click actions are labelled with the course name (the info icons' are not)
        val cards = {
            screens.views<android.view.View>().filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
                .mapNotNull { it.config.getOrNull(SemanticsActions.OnClick) }.filter { it.label != null }
        }
        LocalServer.awaitMain { screens.frames(); cards().size == 2 }

        assertEquals(listOf("Beginner", "Elementary"), cards().map { it.label })
        cards()[1].action!!.invoke()
        val popup = PopupManager.getInstance().popups.filterIsInstance<TeacherCourseInfoPopup>().single()
        LocalServer.awaitMain { screens.all(popup).any { it is TextView && it.text.toString() == "Elementary" } }
        assertTrue(screens.all(popup).any { it is TextView && it.text.toString() == "Elementary" })
    }
}
