/*
 * Opens the phone request popup in its REQUEST type and taps the label whose text equals the
 * localized "contact_manager" string. The test then expects a new popup of the CONTACT type on top
 * of the stack. Tapping that popup's first LabelBox must start an activity whose data is
 * Strings.WHATSAPP_URL.
 */
package app.layouts.popups.onboarding

import app.api.LocalServer
import app.fragments.GameScreens
import app.layouts.LabelBox
import app.layouts.StyledTextView
import app.layouts.popups.PopupManager
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The phone request (NavigationAction kind 19): its link shows the popup again in the CONTACT type,
 * whose messenger buttons open their links.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneNumberRequestPopupTest {
    private val server = LocalServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun theContactLinkShowsTheMessengersThatOpenTheirLinks() {
        val screens = GameScreens(server)
        // The second Data argument is passed as false.
        PopupManager.instance.showPopup(PhoneNumberRequestPopup(PhoneNumberRequestPopup.Data(PhoneNumberRequestPopup.Type.REQUEST, false)))
        val request = PopupManager.instance.popups.last()
        // The link is found by its displayed text, so the test follows the string from
        // Strings.localized.
        screens.views<StyledTextView>(request).first { it.text.toString() == Strings.localized("contact_manager") }.performClick()
        // Runs the main-looper work posted by the tap, so the CONTACT popup is on the stack before
        // popups.last() is read.
        screens.idle()

        val contact = PopupManager.instance.popups.last() as PhoneNumberRequestPopup
        assertEquals(PhoneNumberRequestPopup.Type.CONTACT, (contact.data as PhoneNumberRequestPopup.Data).type)
        screens.views<LabelBox>(contact).first().performClick()
        // Robolectric records the intents the activity starts, and nextStartedActivity returns the
        // next one that hasn't been read yet.
        assertEquals(Strings.WHATSAPP_URL, shadowOf(screens.activity).nextStartedActivity.data.toString())
    }
}
