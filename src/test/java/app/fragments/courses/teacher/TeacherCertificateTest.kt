/*
 * Shows the certificate popup for a finished course, types a name, and presses its last enabled
 * LabelBox. It then waits for the course to be marked featured once /teacher/certificate has
 * answered. The request must carry slug=class2 in its body or query.
 */
package app.fragments.courses.teacher

import app.EvsaTor.TeacherCoursePreviewInfo
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.layouts.LabelBox
import app.layouts.ValidatedEditText
import app.layouts.popups.PopupManager
import app.layouts.popups.teacher.TeacherGenerateCertificatePopup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A course's certificate (TeacherGenerateCertificatePopup): the name is posted with the course's key
 * to /teacher/certificate, and once made the course has its certificate, so its popup offers to open it.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherCertificateTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theMadeCertificateIsKeptOnTheCourse() {
        server.answer("/api/v2/teacher/certificate", 200, """{"download_url":"https://cdn.test/cert.pdf"}""")
        val screens = GameScreens(server)
        // percent = 100 gives the popup a finished course.
        val course = TeacherCoursePreviewInfo("class2", "Курс 2", percent = 100)
        val popup = TeacherGenerateCertificatePopup(course)
        PopupManager.getInstance().showPopup(popup)
        screens.idle()
        screens.all(popup).filterIsInstance<ValidatedEditText>().single().setText("Ann Smith")
        // The send button is taken as the last enabled LabelBox in the popup's view tree.
        screens.all(popup).filterIsInstance<LabelBox>().last { it.isEnabled }.performClick()
        // course.featured is the flag set on the course object once the certificate is made, so
        // waiting on it also waits for the request.
        LocalServer.awaitMain { course.featured }

        // Body and query are joined, so the slug passes wherever the request puts it.
        assertTrue("slug=class2" in server.requests.single { it.path == "/api/v2/teacher/certificate" }.let { it.body + it.query })
        assertEquals(true, course.featured)
    }
}
