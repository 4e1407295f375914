package app.fragments.profile

import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.UserInfo
import app.fragments.GameScreens
import app.fragments.profile.settings.PhoneSettingsFragment
import app.fragments.profile.settings.ProfileSettingsFragment
import app.layouts.PhoneNumberInputLayout
import app.layouts.ScrollContainer
import app.layouts.popups.PopupManager
import app.layouts.popups.onboarding.PhoneRegionSelectorPopup
import app.ui.util.AbstractDecoder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The phone setting (PhoneSettingsFragment): the user picks another region in the region popup
 * (PhoneRegionSelectorPopup), types a number and taps "Done"; the number goes with the chosen
 * region's code to PUT /users/profile/properties/phone, is kept on the user, and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneSettingTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun aNumberInAnotherRegionIsSent() {
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann","email":"ann@example.com"}""")
        server.answer("/api/v2/users/profile/properties/phone", 200, "{}")
        screens.open(ProfileSettingsFragment())
        screens.open(PhoneSettingsFragment())
        val screen = screens.top() as PhoneSettingsFragment
        val input = screens.views<PhoneNumberInputLayout>().single()

        // the region selector (flag and code) is the input's second child; Belarus is the second row
        input.getChildAt(1).performClick()
        val popup = PopupManager.getInstance().popups.last() as PhoneRegionSelectorPopup
        screens.all(popup).filter { it.parent?.parent is ScrollContainer }[1].performClick()
        input.editText.setText("29 123-45-67")
        screen.onOptionsPressed()
        LocalServer.awaitMain { server.requests.any { it.method == "PUT" } }

        val request = server.requests.single { it.method == "PUT" }
        assertEquals("/api/v2/users/profile/properties/phone", request.path)
        assertEquals("375291234567", JSONObject(request.body).getString("value"))
        assertEquals("+375291234567", AbstractDecoder.getConfig().userInfo.phone)
        assertEquals(ProfileSettingsFragment::class.java, screens.activity.supportFragmentManager.fragments.last { it.isVisible }.javaClass)
    }
}
