package app.fragments.profile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppUtils
import app.evsator.UserInfo
import app.fragments.profile.settings.ProfileSettingsFragment
import app.fragments.profile.settings.TimezoneSettingsFragment
import app.ui.util.AbstractDecoder
import localization.Strings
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
 * Choosing the time zone in the profile settings (TimezoneSettingsFragment): tapping "GMT +3" keeps
 * 3 on the user, sends it with PUT /users/profile/properties/time_zone and goes back to the list.
 */
@RunWith(RobolectricTestRunner::class)
class TimezoneSettingTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann","email":"ann@example.com","phone":"+70000000000"}""")
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun aTappedZoneIsKeptAndSent() {
        server.answer("/api/v2/users/profile/properties/time_zone", 200, "{}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        Strings.openFragment(fragments, ProfileSettingsFragment(), true)
        Strings.openFragment(fragments, TimezoneSettingsFragment(), true)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = fragments.fragments.last() as TimezoneSettingsFragment

        (screen.layout.find { it is TextView && it.text.toString() == "GMT +3" }!!.parent as View).performClick()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/users/profile/properties/time_zone" } }

        val request = server.requests.single { it.path == "/api/v2/users/profile/properties/time_zone" }
        assertEquals("PUT", request.method)
        assertEquals(3, JSONObject(request.body).getInt("value"))
        assertEquals("3", AbstractDecoder.getConfig().userInfo.timeZone)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ProfileSettingsFragment::class.java, fragments.fragments.last { it.isVisible }.javaClass)
    }

    private fun View.find(match: (View) -> Boolean): View? = if (match(this)) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(match) } }
}
