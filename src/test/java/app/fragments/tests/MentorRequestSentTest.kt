package app.fragments.tests

import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.layouts.LabelBox
import app.layouts.popups.MentorRequestSendedPopup
import app.layouts.popups.PopupManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The "request sent" popup after a mentor request (MentorRequestSendedPopup, as the welcome offer
 * and the catalog banner show it): its button opens the language test ("common"), which is
 * loaded from the server, and the popup closes.
 */
@RunWith(RobolectricTestRunner::class)
class MentorRequestSentTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theButtonOpensTheLanguageTest() {
        val screens = GameScreens(server)
        val popup = MentorRequestSendedPopup()
        PopupManager.getInstance().showPopup(popup)
        screens.idle()

        screens.all(popup).filterIsInstance<LabelBox>().single().performClick()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/testing/level-test/common" } }
        assertTrue(screens.top() is TestWorkFragment)
        assertTrue(popup !in PopupManager.getInstance().popups)
    }
}
