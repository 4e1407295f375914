package app.fragments.plan.booking

import app.api.LocalServer
import app.billing.AppActions
import app.evsator.LessonBookingRecord
import app.fragments.GameScreens
import app.layouts.LabelBox
import app.layouts.ValidatedEditText
import app.layouts.popups.PopupManager
import app.evsator.LocalizationManager
import app.layouts.popups.plan.CancelIntroLessonPopup
import localization.Strings
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Cancelling an intro lesson with a reason (CancelIntroLessonPopup, the plan calendar's intro
 * lesson): "cancel" turns the popup into the reason form, "send" posts the reason to
 * /mentors/student/lessons/<id>/cancel; once accepted the calendar is told and the popup closes.
 */
@RunWith(RobolectricTestRunner::class)
class IntroLessonCancelTest {
    private val server = LocalServer()
    // the texts of the buttons, as the app's strings file would give them
    private val texts = listOf("lesson_cancel" to "Cancel", "reschedule_lesson_popup_string2" to "Move", "send" to "Send")

    @After
    fun tearDown() {
        LocalizationManager.instance.currentStrings.entries.removeAll(texts)
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theReasonIsSentWithTheCancel() {
        server.answer("/api/v2/mentors/student/lessons/78/cancel", 200, "{}")
        val screens = GameScreens(server)
        LocalizationManager.instance.currentStrings.entries.addAll(0, texts)
        var canceled = 0
        val popup = CancelIntroLessonPopup(Pair(null, LessonBookingRecord().apply { lessonId = 78 }))
            .apply { lessonCanceledCallback = { canceled++ } }
        PopupManager.getInstance().showPopup(popup)
        screens.idle()

        screens.all(popup).filterIsInstance<LabelBox>().single { it.text == Strings.getString("lesson_cancel") }.performClick()
        screens.all(popup).filterIsInstance<ValidatedEditText>().single().setText("Уезжаю")
        screens.all(popup).filterIsInstance<LabelBox>().single { it.text == Strings.getString("send") }.performClick()
        LocalServer.awaitMain { canceled == 1 }

        val sent = server.requests.single { it.path.endsWith("/cancel") }
        assertEquals("/api/v2/mentors/student/lessons/78/cancel", sent.path)
        assertEquals("Уезжаю", JSONObject(sent.body).getString("cancel_reason"))
        assertTrue(popup !in PopupManager.getInstance().popups)
    }
}
