/*
 * Opens LegacyAppSettingsFragment in a test activity and clicks its single labeled button. It then
 * checks that the next started activity's data is the old app's download address. tearDown clears
 * the AppActions activity and closes the server.
 */
package app.fragments.profile

import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.profile.settings.LegacyAppSettingsFragment
import app.layouts.LabeledButtonView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Downloading the old version (LegacyAppSettingsFragment, from the settings list): the button
 * hands the file's address to the browser.
 */
@RunWith(RobolectricTestRunner::class)
class LegacyAppDownloadTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theFileOpensInTheBrowser() {
        screens.open(LegacyAppSettingsFragment())
        screens.views<LabeledButtonView>().single().button.performClick()
        // single() fails if the screen has more or fewer than one LabeledButtonView, so a second
        // button would break this test.
        assertEquals("https://lingua-app.example/app/legacy_app.apk", shadowOf(screens.activity).nextStartedActivity.data.toString())
    }
}
