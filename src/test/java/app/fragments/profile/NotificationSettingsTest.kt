/*
 * Loads one subscription from the local server into NotificationsSettingsFragment, waits until its
 * check boxes appear, then unticks the only box. After a toast shows and the main looper is idled,
 * it checks two things. The single POST must carry a subscriptions array with that category set to
 * false, and the box must stay unticked. boxes walks the view tree depth first and keeps only
 * CheckBoxView instances.
 */
package app.fragments.profile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.api.LocalServer
import app.fragments.profile.settings.NotificationsSettingsFragment
import app.layouts.CheckBoxView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The notification settings (NotificationsSettingsFragment): the user's subscriptions are loaded
 * from GET /users/{id}/notifications/subscriptions and shown as check boxes; unticking one sends
 * its new state to the same address and, once the server takes it, the box stays unticked.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {
    private val server = LocalServer()
    private val settings = SettingsScreens(server)

    @After
    fun tearDown() = server.close()

    @Test
    fun untickingASubscriptionSendsIt() {
        server.answer("/api/v2/users/7/notifications/subscriptions", 200,
            """[{"subscription_type":"other","category_name":"bestweekly","subscription_state":true}]""")
        val screen: Fragment = settings.open(NotificationsSettingsFragment())
        // The boxes are built only after the subscriptions answer arrives, so the test waits until
        // at least one exists.
        LocalServer.awaitMain { boxes(screen.view).isNotEmpty() }
        val box = boxes(screen.view).single()
        assertEquals(true, box.isChecked)

        box.performClick()
        LocalServer.awaitMain { ShadowToast.getLatestToast() != null }
        // The looper is idled after the toast so that main-thread work queued with the answer has
        // run before the box's state is read.
        shadowOf(Looper.getMainLooper()).idle()

        val sent = JSONObject(server.requests.single { it.method == "POST" }.body).getJSONArray("subscriptions")
        assertEquals(1, sent.length())
        assertEquals("bestweekly", sent.getJSONObject(0).getString("category_name"))
        assertEquals(false, sent.getJSONObject(0).getBoolean("subscription_state"))
        assertEquals(false, box.isChecked)
    }

    private fun boxes(view: View?): List<CheckBoxView> = when (view) {
        is CheckBoxView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { boxes(view.getChildAt(it)) }
        else -> emptyList()
    }
}
