/*
 * Exercises the phone-number link from start to finish against a local server. The test answers
 * the profile and phone requests, hands a view intent to DeeplinkHandler, and waits for the popup
 * to open. It then checks that Send is enabled only for a valid number, that the PUT body carries
 * the number, and that the stored profile holds it. The popup singleton and AppActions.activity
 * are global, so tearDown resets them after each test.
 */
package app.fragments.login.onboarding

import android.content.Intent
import android.net.Uri
import app.api.LocalServer
import app.billing.AppActions
import app.callbacks2.DeeplinkHandler
import app.fragments.GameScreens
import app.layouts.LabelBox
import app.layouts.PhoneNumberInputLayout
import app.layouts.popups.PopupManager
import app.layouts.popups.onboarding.PhoneNumberRequestPopup
import app.ui.util.AbstractDecoder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The phone number link (…/phone-number, DeeplinkHandler opens PhoneNumberRequestPopup once the
 * profile is loaded): "Send" is enabled only for a number valid in the region; the number goes to
 * PUT /users/profile/properties/phone and the popup closes.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneRequestLinkTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        // PopupManager is a shared instance, so a popup left open would still be on its stack in
        // the next test.
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theLinkAsksForTheNumberAndSendsIt() {
        // The profile answer has to exist before the link is handled, because the popup opens only
        // after the profile loads.
        server.answer("/api/v2/users", 200, """{"id":7,"name":"Ann","email":"ann@example.com"}""")
        server.answer("/api/v2/users/profile/properties/phone", 200, "{}")
        DeeplinkHandler.handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://lingua-app.example/phone-number")))
        LocalServer.awaitMain { PopupManager.getInstance().popups.lastOrNull() is PhoneNumberRequestPopup }
        val popup = PopupManager.getInstance().popups.last()
        // single() fails unless the popup holds exactly one input and one LabelBox.
        val input = screens.all(popup).filterIsInstance<PhoneNumberInputLayout>().single()
        val send = screens.all(popup).filterIsInstance<LabelBox>().single()

        // "12" is too short to be a valid number, so Send stays disabled.
        input.editText.setText("12")
        assertEquals(false, send.isEnabled)
        input.editText.setText("900 123-45-67")
        assertEquals(true, send.isEnabled)
        send.performClick()
        LocalServer.awaitMain { server.requests.any { it.method == "PUT" } }

        // "900 123-45-67" is sent as "79001234567", with the separators dropped and the region's 7
        // in front. The profile stores it with a plus: "+79001234567".
        assertEquals("79001234567", JSONObject(server.requests.single { it.method == "PUT" }.body).getString("value"))
        assertEquals("+79001234567", AbstractDecoder.getConfig().userInfo.phone)
    }
}
