package app.fragments.profile

import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.AuthManager
import app.evsator.UserInfo
import app.fragments.GameScreens
import app.fragments.profile.settings.ProfileSettingsFragment
import app.layouts.LabelBox
import app.layouts.ValidatedEditText
import app.layouts.popups.LoginWithAnotherUserPopup
import app.layouts.popups.PopupManager
import app.ui.util.AbstractDecoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/**
 * An admin signs in as another user (the settings list's admin item opens
 * LoginWithAnotherUserPopup): the user id goes to POST /users/auth/user-token, the token it answers
 * is kept and that user's profile loaded, and the admin is told to restart.
 */
@RunWith(RobolectricTestRunner::class)
class LoginAsAnotherUserTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theOtherUsersTokenIsKept() {
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann","email":"ann@example.com","roles":[{"slug":"admin"}]}""")
        server.answer("/api/v2/users/auth/user-token", 200, """{"token":"other-99"}""")
        server.answer("/api/v2/users", 200, """{"id":99,"name":"Bob"}""")
        screens.open(ProfileSettingsFragment())
        // the admin item's label, as the settings list writes it
        val item = screens.views<TextView>().single { it.text == "\u0412\u043e\u0439\u0442\u0438 \u0434\u0440\u0443\u0433\u0438\u043c \u044e\u0437\u0435\u0440\u043e\u043c" }
        generateSequence(item as android.view.View) { it.parent as? android.view.View }.first { it.hasOnClickListeners() }.performClick()
        val popup = PopupManager.getInstance().popups.last() as LoginWithAnotherUserPopup

        screens.all(popup).filterIsInstance<ValidatedEditText>().single().setText("99")
        screens.all(popup).filterIsInstance<LabelBox>().single().performClick()
        LocalServer.awaitMain { ShadowAlertDialog.getLatestAlertDialog() != null }

        val sent = server.requests.single { it.path == "/api/v2/users/auth/user-token" }
        assertEquals("POST" to "user_id=99", sent.method to sent.body)
        assertEquals("other-99", AuthManager.authToken)
        assertEquals(99, AbstractDecoder.getConfig().userInfo.id)
    }
}
