/*
 * Opens the settings list for a user with one recurrent payment marked is_desktop, then goes
 * through the cancel popup. The list's "Cancel it" button opens a CancelSubscriptionPopup, and the
 * popup's own "Cancel it" button sends the POST. The test waits for a text starting with
 * "Cancelled" in the popup. It then checks the request and the title's ending, and that closing
 * the popup leaves no visible settings list. The popup manager and the activity slot in AppActions
 * are shared, so tearDown clears both before closing the server.
 */
package app.fragments.profile

import android.view.View
import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.LocalizationManager
import app.evsator.UserInfo
import app.fragments.GameScreens
import app.fragments.profile.settings.ProfileSettingsFragment
import app.layouts.LabelBox
import app.layouts.popups.CancelSubscriptionPopup
import app.layouts.popups.PopupManager
import app.ui.util.AbstractDecoder
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Cancelling a subscription paid on the web (the settings list's "cancel" button opens
 * CancelSubscriptionPopup): confirming POSTs /shop/recurrents/{id}/cancel and the popup then says
 * the subscription is cancelled, naming the date it runs until; closing it leaves the settings.
 */
@RunWith(RobolectricTestRunner::class)
class CancelSubscriptionTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun aWebSubscriptionIsCancelled() {
        // Both labels are inserted at the front of the string entries so that the buttons and the
        // title can be found by these texts.
        LocalizationManager.instance.currentStrings.entries.addAll(0, listOf("to_cancel" to "Cancel it", "cancel_subscription_cancelled_title" to "Cancelled"))
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann","email":"ann@example.com",
            "recurrents":[{"id":31,"name":"Premium","subscription_date":1767225600,"next_payment_date":1769947200,"currency":"rub","amount":990,"is_desktop":true}]}""")
        server.answer("/api/v2/shop/recurrents/31/cancel", 200, "{}")
        screens.open(ProfileSettingsFragment())
        screens.views<LabelBox>().single { it.text == "Cancel it" }.performClick()
        val popup = PopupManager.getInstance().popups.last() as CancelSubscriptionPopup

        screens.all(popup).filterIsInstance<LabelBox>().single { it.text == "Cancel it" }.performClick()
        LocalServer.awaitMain { screens.all(popup).any { it is TextView && it.text.startsWith("Cancelled") } }

        assertTrue(server.requests.any { it.method == "POST" && it.path == "/api/v2/shop/recurrents/31/cancel" })
        val title = screens.all(popup).filterIsInstance<TextView>().single { it.text.startsWith("Cancelled") }.text.toString()
        // The expected ending is the recurrent's next_payment_date written as day.month.year, not
        // its subscription_date.
        assertTrue(title, title.endsWith("01.02.2026"))

        // closing the popup after a cancellation leaves the settings list too
        screens.all(popup).filterIsInstance<LabelBox>().single { it.visibility == View.VISIBLE }.performClick()
        // The fragment check comes after screens.frames(), so it sees the state once that call
        // returns rather than straight after the click.
        screens.frames()
        assertTrue(screens.activity.supportFragmentManager.fragments.none { it is ProfileSettingsFragment && it.isVisible })
    }
}
