package app.fragments.plan.booking

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.api.LocalServer
import app.billing.AppActions
import app.billing.LinkInfo
import app.billing.PlaybackState2
import app.callbacks2.NavigationAction
import app.fragments.GameScreens
import app.fragments.plan.booking.components.SecondStepContentLayout
import app.fragments.plan.booking.components.ThirdLessonContentLayout
import app.fragments.plan.booking.viewmodel.LessonBookingViewModel
import app.layouts.LabelBox
import app.layouts.popups.ConfirmRegistrationLessonPopup
import app.layouts.popups.PopupManager
import app.ui.util.AbstractDecoder
import com.google.android.flexbox.FlexboxLayout
import kotlinx.coroutines.job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Booking a lesson with a mentor (the booking link opens RegistrationLessonFragment for a user with
 * lessons left): the first step's answers ask for the age group's template and its free times, the
 * contacts pass the second step, and a time picked on the third opens the confirmation popup.
 */
@RunWith(RobolectricTestRunner::class)
class LessonBookingTest {
    private val server = LocalServer()
    private lateinit var screens: GameScreens

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    private fun texts(root: View) = screens.all(root).filterIsInstance<TextView>().filter { it !is CheckBox }.map { it.text.toString() }

    /** Opens the booking with [freeTimes] as the free times and answers its first step ("Я", "18+ лет"). */
    private fun openAndAnswerTheFirstStep(freeTimes: String) {
        // the user and the lessons left on the account
        server.answer("/api/v2/users", 200, """{"id":7,"name":"Ann","email":"ann@example.com"}""")
        server.answer("/api/v2/mentors/student", 200, """{"lessons_left_count":2}""")
        server.answer("/api/v2/mentors/student/schedule/templates/filter", 200, """{"id":5,"difficulty":2}""")
        server.answer("/api/v2/mentors/student/schedule/available-times", 200, freeTimes)
        screens = GameScreens(server)
        // as the lesson booking link opens it, once the profile is loaded again
        AbstractDecoder.getConfig().runWhenReady(NavigationAction(1, LinkInfo(PlaybackState2.LESSON_BOOKING, null), null), {})
        LocalServer.awaitMain { screens.top() is RegistrationLessonFragment }
        for (text in listOf("Я", "18+ лет")) {
            screens.views<View>().first { it !is TextView && texts(it) == listOf(text) && screens.all(it).any { v -> v is CheckBox } }
                .let { item -> screens.all(item).filterIsInstance<CheckBox>().single().performClick() }
            screens.idle()
        }
        // each answer loads the free times (ApiClient's thread, then the model's coroutine): none of the model's
        // coroutines is left waiting
        LocalServer.awaitMain { ViewModelProvider(screens.top())[LessonBookingViewModel::class.java].viewModelScope.coroutineContext.job.children.none { it.isActive } }
    }

    @Test
    fun theFreeTimesOfTheAnswersLeadToTheConfirmation() {
        openAndAnswerTheFirstStep("""[
            {"date":"2026-12-20 10:30:00","mentor_user_id":3},{"date":"2026-12-20 11:00:00","mentor_user_id":3},
            {"date":"2026-12-21 09:00:00","mentor_user_id":4}]""")
        fun next() { screens.views<LabelBox>().last().performClick(); screens.idle() }

        val filter = server.requests.first { it.path.endsWith("/templates/filter") }
        assertEquals("age_group=14%2B", filter.body)
        val times = server.requests.first { it.path.endsWith("/available-times") }.query!!.split("&")
        assertTrue(times.toString(), times.containsAll(listOf("is_evaluate=0", "lesson_template_id=5", "difficulty=2")))

        next()
        val contacts = screens.views<SecondStepContentLayout>().single()
        assertEquals("Ann", contacts.nameEditBox!!.text.toString())
        contacts.phoneEditBox!!.editText.setText("912 345-67-89")
        next()
        // the third step: the first day's times, one cell each
        val cells = screens.views<ThirdLessonContentLayout>().single().let { screens.all(it) }
            .filterIsInstance<FlexboxLayout>().single().let { (0 until it.childCount).map(it::getChildAt) }
        assertEquals(listOf("10 : 30", "11 : 00"), cells.map { texts(it).single() })
        cells[1].performClick()
        screens.idle()
        next()

        val popup = PopupManager.getInstance().popups.filterIsInstance<ConfirmRegistrationLessonPopup>().single()
        val shown = texts(popup)
        assertTrue(shown.toString(), shown.containsAll(listOf("Ann", "ann@example.com", "+7 912 345-67-89")))
        assertTrue(shown.toString(), shown.any { it.startsWith("2026-12-20 ") })
    }

    /** An empty list of free times still ends the model's slot load instead of leaving it suspended. */
    @Test
    fun noFreeTimesStillEndTheLoad() {
        openAndAnswerTheFirstStep("[]")
        assertTrue(server.requests.any { it.path.endsWith("/available-times") })
    }
}
