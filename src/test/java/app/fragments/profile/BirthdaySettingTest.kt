/*
 * Drives the profile settings screen through a test activity and a local server seeded with a user
 * whose birthday is kept as 1990-05-12. The test clicks the parent of the row's label and reads
 * the date picker that the click opens. It picks a new date, confirms it and waits until the
 * server has a request at the birthday address. It then checks the method, the JSON value and the
 * date kept on the user.
 */
package app.fragments.profile

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import app.api.LocalServer
import app.evsator.LocalizationManager
import app.fragments.profile.settings.ProfileSettingsFragment
import app.ui.util.AbstractDecoder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Setting the birthday in the profile settings (ProfileSettingsFragment): the birthday row opens a
 * date picker on the kept date; the date picked is kept on the user and sent with
 * PUT /users/profile/properties/birthday.
 */
@RunWith(RobolectricTestRunner::class)
class BirthdaySettingTest {
    private val server = LocalServer()
    private val settings = SettingsScreens(server,
        """{"id":7,"name":"Ann","email":"ann@example.com","phone":"+70000000000","birthday":"1990-05-12"}""")

    @After
    fun tearDown() = server.close()

    @Test
    fun aPickedDateIsKeptAndSent() {
        server.answer("/api/v2/users/profile/properties/birthday", 200, "{}")
        settings.activity // started before the row's text is given
        LocalizationManager.instance.currentStrings.entries.add(0, "profile_birthday" to "Birthday")
        val screen: ProfileSettingsFragment = settings.open(ProfileSettingsFragment())

        (settings.find(screen.layout) { it is TextView && it.text.toString() == "Birthday" }!!.parent as View).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so the kept 1990-05-12 must show as year 1990, month
        // 4, day 12.
        assertEquals(listOf(1990, 4, 12), picker.datePicker.let { listOf(it.year, it.month, it.dayOfMonth) })
        // Picks month 0, day 2 of 1991, which both the sent value and the kept value must write as
        // 1991-01-02.
        picker.updateDate(1991, 0, 2)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/users/profile/properties/birthday" } }

        val request = server.requests.single { it.path == "/api/v2/users/profile/properties/birthday" }
        assertEquals("PUT", request.method)
        assertEquals("1991-01-02", JSONObject(request.body).getString("value"))
        assertEquals("1991-01-02", AbstractDecoder.getConfig().userInfo.birthday)
    }
}
