/*
 * Sets the profile directly on the config, answers the free times, the cancel of lesson 78 and the
 * booking, then shows CancelIntroLessonPopup and clicks its "Move" label to reach
 * SelectIntroLessonTimePopup. Once its time selector appears, the free-times query must be the
 * evaluation kind with no template id. The test fills the phone, picks the second age choice and
 * presses Book, then waits on lessonCreatedCallback. It checks that the cancel came before the
 * booking and what the booking's body holds.
 */
package app.fragments.plan.booking

import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.LessonBookingRecord
import app.evsator.UserInfo
import app.fragments.GameScreens
import app.layouts.DateTimeSelector
import app.layouts.LabelBox
import app.layouts.LabeledArrowView
import app.layouts.PhoneNumberInputLayout
import app.layouts.popups.PopupManager
import app.evsator.LocalizationManager
import app.layouts.popups.onboarding.TimeSelectorPopup
import app.layouts.popups.plan.CancelIntroLessonPopup
import app.layouts.popups.plan.SelectIntroLessonTimePopup
import app.ui.util.AbstractDecoder
import localization.Strings
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Moving an intro lesson to another time (CancelIntroLessonPopup's "reschedule" opens
 * SelectIntroLessonTimePopup): the intro lesson's free times are asked for, the form comes filled
 * from the profile, and "book" cancels the old lesson, then books the chosen time with the form.
 */
@RunWith(RobolectricTestRunner::class)
class IntroLessonRescheduleTest {
    private val server = LocalServer()
    // the texts of the buttons, as the app's strings file would give them
    private val texts = listOf("lesson_cancel" to "Cancel", "reschedule_lesson_popup_string2" to "Move", "intro_lesson_button_v2" to "Book", "age" to "Age")

    @After
    fun tearDown() {
        // Removes exactly the pairs added in the test, so later tests see the strings as they
        // were.
        LocalizationManager.instance.currentStrings.entries.removeAll(texts)
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theOldLessonIsCancelledAndTheNewTimeBooked() {
        // Set directly, so no /users request is made. Its name and email are what the booking body
        // must carry.
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann","email":"ann@example.com"}""")
        server.answer("/api/v2/mentors/student/schedule/available-times", 200, """[{"date":"2026-12-22 18:00:00","mentor_user_id":3}]""")
        server.answer("/api/v2/mentors/student/lessons/78/cancel", 200, "{}")
        server.answer("/api/v2/mentors/student/schedule/lessons", 200, """{"lesson_id":79,"date":"2026-12-22 18:00:00"}""")
        val screens = GameScreens(server)
        LocalizationManager.instance.currentStrings.entries.addAll(0, texts)
        var created = 0
        val cancel = CancelIntroLessonPopup(Pair(null, LessonBookingRecord().apply { lessonId = 78 })).apply { lessonCreatedCallback = { created++ } }
        PopupManager.getInstance().showPopup(cancel)
        screens.idle()
        screens.all(cancel).filterIsInstance<LabelBox>().single { it.text == Strings.getString("reschedule_lesson_popup_string2") }.performClick()
        // single() checks that the Move click opened exactly one time popup.
        val popup = PopupManager.getInstance().popups.filterIsInstance<SelectIntroLessonTimePopup>().single()
        // The selector appears only after the free-times answer arrives.
        LocalServer.awaitMain { screens.all(popup).any { it is DateTimeSelector } }
        // The query is split into key=value pairs. The !! fails the test if the request had no
        // query.
        val asked = server.requests.single { it.path.endsWith("/available-times") }.query!!.split("&")
        assertTrue(asked.toString(), "is_evaluate=1" in asked && asked.none { it.startsWith("lesson_template_id=") })

        // Typed with a space and a dash. The body must carry "79123456789", so the form adds a
        // leading 7 and drops everything but the digits.
        screens.all(popup).filterIsInstance<PhoneNumberInputLayout>().single().editText.setText("912 345-67-89")
        screens.all(popup).filterIsInstance<LabeledArrowView>().first { it.lbl.text == Strings.get("age") }.performClick()
        // Calls the age popup's callback directly with index 1 instead of tapping a row. Index 1
        // turns into "<14" in the body.
        PopupManager.getInstance().popups.filterIsInstance<TimeSelectorPopup>().single().timeSelectedCallback!!(1)
        screens.all(popup).filterIsInstance<LabelBox>().single { it.text == Strings.get("intro_lesson_button_v2") }.performClick()
        LocalServer.awaitMain { created == 1 }

        // drop(1) removes the first /mentors/ request, the free-times query, which leaves the
        // cancel and then the booking, in that order.
        assertEquals(listOf("/api/v2/mentors/student/lessons/78/cancel", "/api/v2/mentors/student/schedule/lessons"),
            server.requests.map { it.path }.filter { "/mentors/" in it }.drop(1))
        val body = JSONObject(server.requests.single { it.path == "/api/v2/mentors/student/schedule/lessons" }.body)
        // The datetime is the only free time answered above.
        assertEquals(listOf("2026-12-22 18:00:00", "Ann", "ann@example.com", "79123456789", "<14"),
            listOf("datetime", "name", "email", "phone", "age_group").map(body::getString))
    }
}
