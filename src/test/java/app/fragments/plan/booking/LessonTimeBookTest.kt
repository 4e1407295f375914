/*
 * Sets the profile on the config, answers two free times and the booking, and shows
 * SelectLessonTimePopup for exercise 31. Once the DateTimeSelector appears, the free-times query
 * must carry is_evaluate=0 and lesson_template_id=31 but no difficulty. The test types a phone
 * number, picks age index 0 through TimeSelectorPopup's callback, presses the Book label and waits
 * on lessonCreated. It then checks the POST body, the lesson stored in
 * MentorScheduleApi.bookedLesson, and the confirmation text in the popup.
 */
package app.fragments.plan.booking

import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.CourseExercise
import app.evsator.MentorScheduleApi
import app.evsator.UserInfo
import app.fragments.GameScreens
import app.layouts.DateTimeSelector
import app.layouts.LabelBox
import app.layouts.LabeledArrowView
import app.layouts.PhoneNumberInputLayout
import app.layouts.popups.PopupManager
import app.evsator.LocalizationManager
import app.layouts.popups.onboarding.TimeSelectorPopup
import app.layouts.popups.plan.SelectLessonTimePopup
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
 * Booking a plan lesson's time (SelectLessonTimePopup, as a plan lesson card opens it): the lesson's
 * free times are asked for, the form is filled from the profile and sent with the first free time
 * to POST /mentors/student/schedule/lessons; the booked lesson replaces the form with its confirmation.
 */
@RunWith(RobolectricTestRunner::class)
class LessonTimeBookTest {
    private val server = LocalServer()
    // the texts of the buttons, as the app's strings file would give them
    private val texts = listOf("age" to "Age", "create_lesson" to "Book")

    @After
    fun tearDown() {
        LocalizationManager.instance.currentStrings.entries.removeAll(texts)
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theFirstFreeTimeIsBookedWithTheForm() {
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann","email":"ann@example.com"}""")
        // Two times on different days. The booking must use the earlier one, although no time is
        // tapped.
        server.answer("/api/v2/mentors/student/schedule/available-times", 200, """[
            {"date":"2026-12-20 10:30:00","mentor_user_id":3},{"date":"2026-12-21 09:00:00","mentor_user_id":4}]""")
        // lesson_id 77 is expected later in MentorScheduleApi.bookedLesson.
        server.answer("/api/v2/mentors/student/schedule/lessons", 200, """{"lesson_id":77,"date":"2026-12-20 10:30:00","status":"new"}""")
        val screens = GameScreens(server)
        LocalizationManager.instance.currentStrings.entries.addAll(0, texts)
        var created = 0
        // exerciseId 31 is sent as lesson_template_id, both in the query and in the body.
        val popup = SelectLessonTimePopup(CourseExercise(exerciseId = 31, isHidden = true)).apply { lessonCreated = { created++ } }
        PopupManager.getInstance().showPopup(popup)
        LocalServer.awaitMain { screens.all(popup).any { it is DateTimeSelector } }
        val asked = server.requests.single { it.path.endsWith("/available-times") }.query!!.split("&")
        assertTrue(asked.toString(), asked.containsAll(listOf("is_evaluate=0", "lesson_template_id=31")) && asked.none { it.startsWith("difficulty=") })

        screens.all(popup).filterIsInstance<PhoneNumberInputLayout>().single().editText.setText("912 345-67-89")
        screens.all(popup).filterIsInstance<LabeledArrowView>().first { it.lbl.text == Strings.get("age") }.performClick()
        // Index 0 ends up as "14+" in the body's age_group.
        PopupManager.getInstance().popups.filterIsInstance<TimeSelectorPopup>().single().timeSelectedCallback!!(0)
        screens.all(popup).filterIsInstance<LabelBox>().single { it.text == Strings.get("create_lesson") }.performClick()
        LocalServer.awaitMain { created == 1 }

        val sent = server.requests.single { it.path == "/api/v2/mentors/student/schedule/lessons" }
        assertEquals("POST", sent.method)
        val body = JSONObject(sent.body)
        assertEquals("2026-12-20 10:30:00", body.getString("datetime"))
        assertEquals(31, body.getInt("lesson_template_id"))
        assertEquals(0, body.getInt("is_evaluate"))
        // Name and email come from the profile. The typed phone "912 345-67-89" is sent as
        // "79123456789".
        assertEquals(listOf("Ann", "ann@example.com", "79123456789", "14+"), listOf("name", "email", "phone", "age_group").map(body::getString))
        // The !! fails the test if the booked lesson was not stored.
        assertEquals(77, MentorScheduleApi.bookedLesson!!.lessonId)
        // Checks that the confirmation text appears somewhere in one of the popup's TextViews.
        assertTrue(screens.all(popup).filterIsInstance<TextView>().any { Strings.get("lesson_created") in it.text.toString() })
    }
}
