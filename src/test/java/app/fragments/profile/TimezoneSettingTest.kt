/*
 * Opens the time zone screen over the settings list and taps the row whose text is "GMT +3". It
 * then checks the PUT request, the value stored on the user and the fragment left visible.
 */
package app.fragments.profile

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.api.LocalServer
import app.fragments.profile.settings.ProfileSettingsFragment
import app.fragments.profile.settings.TimezoneSettingsFragment
import app.ui.util.AbstractDecoder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Choosing the time zone in the profile settings (TimezoneSettingsFragment): tapping "GMT +3" keeps
 * 3 on the user, sends it with PUT /users/profile/properties/time_zone and goes back to the list.
 */
@RunWith(RobolectricTestRunner::class)
class TimezoneSettingTest {
    private val server = LocalServer()
    /**
     * Building this after server matters, because its init points ApiClient at server.url and
     * signs in the user before the activity starts.
     */
    private val settings = SettingsScreens(server)

    @After
    fun tearDown() = server.close()

    @Test
    fun aTappedZoneIsKeptAndSent() {
        server.answer("/api/v2/users/profile/properties/time_zone", 200, "{}")
        val screen: TimezoneSettingsFragment = settings.open(ProfileSettingsFragment(), TimezoneSettingsFragment())

        (settings.find(screen.layout) { it is TextView && it.text.toString() == "GMT +3" }!!.parent as View).performClick()
        // Only the request is awaited here; the return to the list is checked later, after the
        // looper is idled.
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/users/profile/properties/time_zone" } }

        val request = server.requests.single { it.path == "/api/v2/users/profile/properties/time_zone" }
        assertEquals("PUT", request.method)
        // The request sends the zone as the number 3, while userInfo keeps it as the string "3".
        assertEquals(3, JSONObject(request.body).getInt("value"))
        assertEquals("3", AbstractDecoder.getConfig().userInfo.timeZone)
        // Idling the main looper runs the pending fragment transaction back to the list before the
        // visible-fragment check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ProfileSettingsFragment::class.java, settings.fragments.fragments.last { it.isVisible }.javaClass)
    }
}
