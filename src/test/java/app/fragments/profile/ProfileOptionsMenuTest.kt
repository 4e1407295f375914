package app.fragments.profile

import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.UserInfo
import app.fragments.GameScreens
import app.fragments.profile.settings.ProfileSettingsFragment
import app.layouts.popups.PopupManager
import app.layouts.popups.profile.ProfileOptionsPopup
import app.ui.util.AbstractDecoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The profile's options menu (ProfileOptionsPopup, the profile screen's options button): five
 * rows, the first opening the settings list (once, however often tapped); the menu closes behind it.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileOptionsMenuTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun settingsOpenFromTheMenu() {
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann","email":"ann@example.com"}""")
        val popup = ProfileOptionsPopup(null)
        PopupManager.getInstance().showPopup(popup)
        val rows = screens.all(popup).filter { it.parent === popup.container && it.hasOnClickListeners() }
        assertEquals(5, rows.size)

        rows[0].performClick()
        screens.frames()
        assertEquals(ProfileSettingsFragment::class.java, screens.top().javaClass)
        assertEquals(emptyList<Any>(), PopupManager.getInstance().popups)

        // a second tap on the row while the settings show doesn't stack another settings screen
        rows[0].performClick()
        screens.frames()
        assertEquals(1, screens.activity.supportFragmentManager.fragments.count { it is ProfileSettingsFragment })
    }
}
