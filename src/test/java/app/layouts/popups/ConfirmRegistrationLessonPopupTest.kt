/*
 * Shows ConfirmRegistrationLessonPopup for a fixed booking step through the shared PopupManager.
 * The first test checks focus and closing. The second test taps the two resend texts in turn. The
 * first request fails because no answer is registered yet, and the popup shows a failure text.
 * Once an answer is registered, the second request succeeds, the typed code is cleared and the
 * failure text goes away. The recorded POST bodies then show which phone was sent and which
 * delivery type each tap asked for.
 */
package app.layouts.popups

import app.api.LocalServer
import app.billing.Region2
import app.fragments.GameScreens
import app.fragments.plan.booking.model.LessonBookingStep
import app.layouts.CachedImageView
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The booking's confirmation popup: a tap on the code box gives it the keyboard (the popup takes focus); the cross closes it. */
@RunWith(RobolectricTestRunner::class)
class ConfirmRegistrationLessonPopupTest {
    private val server = LocalServer()
    /**
     * The asserted bodies expect the phone as 79123456789: the region's 7 followed by the step's
     * phone digits.
     */
    private val step = LessonBookingStep.Confirm(true, false, "Ann", "ann@example.com", "912 345-67-89", 3, Region2("RU", "7", "Russia"), "2026-12-20 11:00")

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        server.close()
    }

    @Test
    fun theCodeBoxTakesTheKeyboardAndTheCrossCloses() {
        val screens = GameScreens(server)
        PopupManager.getInstance().showPopup(ConfirmRegistrationLessonPopup(step))
        // The popup just shown is the last one in the manager.
        val popup = PopupManager.getInstance().popups.last() as ConfirmRegistrationLessonPopup
        val code = screens.views<ValidatedEditText>(popup).single()
        code.performClick()
        screens.idle()
        assertTrue(code.hasFocus())
        // The popup window must be focusable for the code box to receive the keyboard.
        assertTrue(popup.popupWindow!!.isFocusable)

        // The first CachedImageView in the popup is the cross.
        screens.views<CachedImageView>(popup).first().performClick()
        screens.idle()
        assertFalse(PopupManager.getInstance().popups.contains(popup))
    }

    @Test
    fun aNewCodeIsAskedForTheBookingsPhoneBySmsOrByACall() {
        val screens = GameScreens(server)
        PopupManager.getInstance().showPopup(ConfirmRegistrationLessonPopup(step))
        val popup = PopupManager.getInstance().popups.last() as ConfirmRegistrationLessonPopup
        val code = screens.views<ValidatedEditText>(popup).single()
        fun texts() = screens.views<StyledTextView>(popup).map { it.text.toString() }
        fun tap(text: String) = screens.views<StyledTextView>(popup).single { it.text == text }.performClick()
        // Digits are typed so that a later successful request can be seen clearing them.
        code.setText("12")
        // no answer yet (404): the failure shows under the box
        tap("Получить код звонком")
        // Waits until the popup shows the failure text.
        LocalServer.awaitMain { "Не удалось отправить код" in texts() }
        // Registered only now, so the second request succeeds.
        server.answer("/api/v2/mentors/student/schedule/lessons/code", 200, "{}")
        tap("Прислать код ещё раз")
        screens.awaitRequests("/mentors/student/schedule/lessons/code", 2)
        // Success both empties the code and removes the failure text.
        LocalServer.awaitMain { code.text!!.isEmpty() && "Не удалось отправить код" !in texts() }
        // Order matters: the first tap sent type call, the second type sms, both for the same
        // phone.
        assertEquals(listOf("{\"phone\":\"79123456789\",\"type\":\"call\"}", "{\"phone\":\"79123456789\",\"type\":\"sms\"}"),
            server.requests.filter { it.method == "POST" }.map { it.body })
    }
}
