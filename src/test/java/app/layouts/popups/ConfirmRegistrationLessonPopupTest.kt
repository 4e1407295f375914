package app.layouts.popups

import app.api.LocalServer
import app.billing.Region2
import app.fragments.GameScreens
import app.fragments.plan.booking.model.LessonBookingStep
import app.layouts.CachedImageView
import app.layouts.ValidatedEditText
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The booking's confirmation popup: a tap on the code box gives it the keyboard (the popup takes focus); the cross closes it. */
@RunWith(RobolectricTestRunner::class)
class ConfirmRegistrationLessonPopupTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        server.close()
    }

    @Test
    fun theCodeBoxTakesTheKeyboardAndTheCrossCloses() {
        val screens = GameScreens(server)
        val step = LessonBookingStep.Confirm(true, false, "Ann", "ann@example.com", "912 345-67-89", 3, Region2("RU", "7", "Russia"), "2026-12-20 11:00")
        PopupManager.getInstance().showPopup(ConfirmRegistrationLessonPopup(step))
        val popup = PopupManager.getInstance().popups.last() as ConfirmRegistrationLessonPopup
        val code = screens.views<ValidatedEditText>(popup).single()
        code.performClick()
        screens.idle()
        assertTrue(code.hasFocus())
        assertTrue(popup.popupWindow!!.isFocusable)

        screens.views<CachedImageView>(popup).first().performClick()
        screens.idle()
        assertFalse(PopupManager.getInstance().popups.contains(popup))
    }
}
