package app.fragments.courses.teacher

import android.widget.TextView
import app.EvsaTor.TeacherCoursePreviewInfo
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.courses.teacher.course.TeacherCourseFragment
import app.layouts.LabelBox
import app.layouts.popups.PopupManager
import app.evsator.LocalizationManager
import app.layouts.popups.teacher.TeacherCourseInfoPopup
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A teacher course's info popup for a course the user has not bought (TeacherCourseInfoPopup, as the
 * catalog's info button opens it): the teacher products' prices are asked for, the store stand-in
 * gives none so no buy button (nor certificate) is offered: the purchase check; "try" opens the themes.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherCourseInfoTest {
    private val server = LocalServer()
    // the texts of the buttons, as the app's strings file would give them
    private val texts = listOf("try" to "Try", "buy" to "Buy", "teacher_generate_cert" to "Certificate")

    @After
    fun tearDown() {
        LocalizationManager.instance.currentStrings.entries.removeAll(texts)
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun anUnboughtCourseIsTriedNotBought() {
        server.answer("/api/v2/shop/products", 200, """[{"slug":"class2","title":"Курс 2","platform":"store"}]""")
        server.answer("/api/v2/teacher/courses/class2/lessons", 200, "[]")
        val screens = GameScreens(server)
        LocalizationManager.instance.currentStrings.entries.addAll(0, texts)
        val popup = TeacherCourseInfoPopup(TeacherCoursePreviewInfo("class2", "Курс 2", percent = 100))
        PopupManager.getInstance().showPopup(popup)
        LocalServer.awaitMain { screens.all(popup).any { it is TextView && it.text.toString() == Strings.getString("try") } }
        assertEquals("type=teacher", server.requests.single { it.path == "/api/v2/shop/products" }.query)
        assertTrue(screens.all(popup).filterIsInstance<LabelBox>().none { Strings.getString("buy") in it.text })
        // a finished course's certificate is only for a bought one
        assertTrue(screens.all(popup).none { it is TextView && it.text.toString() == "Certificate" })

        screens.all(popup).first { it is TextView && it.text.toString() == Strings.getString("try") }.let { it.parent as android.view.View }.performClick()
        LocalServer.awaitMain { screens.activity.supportFragmentManager.fragments.last() is TeacherCourseFragment }
        assertTrue(popup !in PopupManager.getInstance().popups)
    }
}
