/*
 * Shows CancelLessonPopup for lesson 77 through PopupManager, clicks the label whose text is the
 * localized "Yes", and waits until lessonCanceledCallback has run once. The recorded request is
 * then checked: it must be a POST to lesson 77's cancel path with an empty body. The popup must
 * also be gone from PopupManager's list.
 */
package app.fragments.plan.booking

import app.api.LocalServer
import app.billing.AppActions
import app.evsator.LessonBookingRecord
import app.fragments.GameScreens
import app.layouts.LabelBox
import app.layouts.popups.PopupManager
import app.evsator.LocalizationManager
import app.layouts.popups.plan.CancelLessonPopup
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Cancelling a booked lesson (CancelLessonPopup, the plan card's "cancel" link): "yes" sends
 * POST /mentors/student/lessons/<id>/cancel with no reason; once accepted the card is told and
 * the popup closes.
 */
@RunWith(RobolectricTestRunner::class)
class LessonCancelTest {
    private val server = LocalServer()
    // the texts of the buttons, as the app's strings file would give them
    private val texts = listOf("lesson_cancel_yes" to "Yes", "lesson_cancel_no" to "No")

    @After
    fun tearDown() {
        // Removes only the pairs this test added at the front of the entries.
        LocalizationManager.instance.currentStrings.entries.removeAll(texts)
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun yesCancelsTheLesson() {
        server.answer("/api/v2/mentors/student/lessons/77/cancel", 200, "{}")
        val screens = GameScreens(server)
        LocalizationManager.instance.currentStrings.entries.addAll(0, texts)
        var canceled = 0
        // The date is set on the record, but nothing here checks it.
        val popup = CancelLessonPopup(LessonBookingRecord().apply { lessonId = 77; date = "2026-12-20 10:30:00" })
            .apply { lessonCanceledCallback = { canceled++ } }
        PopupManager.getInstance().showPopup(popup)
        screens.idle()

        // single() also checks that exactly one label shows the Yes text.
        screens.all(popup).filterIsInstance<LabelBox>().single { it.text == Strings.localized("lesson_cancel_yes") }.performClick()
        LocalServer.awaitMain { canceled == 1 }

        val sent = server.requests.single { it.path.endsWith("/cancel") }
        assertEquals("POST", sent.method)
        assertEquals("/api/v2/mentors/student/lessons/77/cancel", sent.path)
        // An empty body means no cancel reason is sent.
        assertEquals("", sent.body)
        assertTrue(popup !in PopupManager.getInstance().popups)
    }
}
