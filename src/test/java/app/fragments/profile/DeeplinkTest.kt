/*
 * Checks the recovery link two ways. The package manager must resolve a browsable VIEW intent for
 * it to MainActivity alone. Starting MainActivity with that intent and then draining the main
 * looper must leave a PasswordSettingsFragment among its fragments. tearDown clears the activity
 * kept in AppActions so that it does not carry into other tests.
 */
package app.fragments.profile

import android.content.Intent
import android.net.Uri
import app.MainActivity
import app.billing.AppActions
import app.fragments.profile.settings.PasswordSettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A mailed link (here the password recovery's) is one the app takes (the manifest's VIEW filter) and opens its screen. */
@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {
    @After
    fun tearDown() {
        AppActions.activity = null
    }

    @Test
    fun theRecoveryLinkOpensTheNewPasswordScreen() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://learning.example/password-recovery?token=abc"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val handlers = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(link, 0)
        assertEquals(listOf(MainActivity::class.java.name), handlers.map { it.activityInfo.name })

        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        // Fragment transactions posted while the activity starts run only once the main looper is
        // idled.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is PasswordSettingsFragment })
    }
}
