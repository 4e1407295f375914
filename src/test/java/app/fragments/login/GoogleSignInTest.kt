package app.fragments.login

import android.app.Activity
import android.content.Intent
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.evsator.AuthManager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Signing in with Google: the account Google's sign-in gives back to the activity (request 2348) is
 * sent to POST /users/auth as the social "google" with its id token and e-mail, and the token the
 * server gives is kept. (The sign-in button itself asks Play services for
 * the sign-in screen, which needs the library's meta-data that the joined manifest lacks.)
 */
@RunWith(RobolectricTestRunner::class)
class GoogleSignInTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun theGoogleAccountIsSentAndItsTokenKept() {
        server.answer("/api/v2/users/auth", 200, """{"auth_token":"g-tok"}""")
        server.answer("/api/v2/users", 200, """{"id":5,"name":"Ann","email":"ann@gmail.com","phone":"+70000000000"}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val account = GoogleSignInAccount.zab("""{"id":"1","tokenId":"google-id-token","email":"ann@gmail.com",
            "expirationTime":"4102444800","grantedScopes":["email"],"obfuscatedIdentifier":"o1"}""")
        shadowOf(activity).callOnActivityResult(2348, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        LocalServer.awaitMain { AuthManager.authToken == "g-tok" }

        val sent = JSONObject(server.requests.single { it.path == "/api/v2/users/auth" }.body)
        assertEquals("google", sent.getString("social"))
        assertEquals("google-id-token", sent.getString("socialToken"))
        assertEquals("ann@gmail.com", sent.getString("email"))
        assertEquals("g-tok", AuthManager.authToken)
    }
}
