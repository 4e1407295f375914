package app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.api.ApiClient
import app.api.LocalServer
import app.ui.util.AbstractDecoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * The start against the server stand-in, as the README's start command runs it: the welcome
 * slides show their texts, and a new user who registers there is signed in with the profile the
 * stand-in keeps and goes on to the onboarding.
 */
@RunWith(RobolectricTestRunner::class)
class StubServerStartTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun newUserRegistersAgainstTheStandIn() {
        ApiClient.serverUrl = server.url()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("Учите английский по видео" in texts(activity.window.decorView))

        tap(activity, "Начать обучение")
        val email = views(activity.window.decorView).filterIsInstance<EditText>().single { it.hint?.toString() == "E-mail" }
        email.setText("new@example.com")
        tap(activity, "Создать профиль")
        // a new account is asked the onboarding questions first
        LocalServer.awaitMain { texts(activity.window.decorView).any { it.startsWith("Составим ваш план") } }
        assertEquals("new@example.com", AbstractDecoder.getConfig().userInfo.email)
    }

    private fun tap(activity: MainActivity, text: String) {
        var view: View = views(activity.window.decorView).filterIsInstance<TextView>().last { it.isShown && it.text.toString() == text }
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(root: View) = views(root).filterIsInstance<TextView>().map { it.text.toString() }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
