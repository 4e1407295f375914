package app.fragments.profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppUtils
import app.evsator.UserInfo
import app.fragments.ProfileFragment
import app.ui.util.AbstractDecoder
import localization.Strings
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The profile screen's statistics (ProfileFragment): the profile is reloaded and the level and
 * vocabulary test results of the three periods are asked for; once all have come, the screen shows
 * the user's name, the current level test result and the current vocabulary count.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileStatsTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann"}""")
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun theCurrentResultsAreShown() {
        server.answer("/api/v2/users", 200, """{"id":7,"name":"Ann"}""")
        server.answer("/api/v2/mentors/student", 200, "{}")
        server.answer("/api/v2/testing/level-test/common/process/results/current", 200, """{"level":3,"done_at":"2024-01-02 10:00:00"}""")
        server.answer("/api/v2/testing/vocabulary-test/process/results/current", 200, """{"count":1200,"level":2}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the user closed the banner about the old app version earlier (its picture is not among the assets)
        Strings.putBoolean("settings_legacy_app_banner_key", false)
        Strings.openFragment(activity.supportFragmentManager, ProfileFragment(), true)
        LocalServer.awaitMain { texts(activity.supportFragmentManager.fragments.last().view).any { it.startsWith("Ann") } }

        val shown = texts(activity.supportFragmentManager.fragments.last().view)
        assertTrue(shown.toString(), shown.any { it.endsWith("\nIntermediate") })
        assertTrue(shown.toString(), shown.any { it.contains("Elementary (A2)\n1200 ") })
    }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
