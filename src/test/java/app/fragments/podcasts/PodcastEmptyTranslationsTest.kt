/*
 * Points ApiClient at the local server, builds MainActivity, loads the profile and only then
 * finishes the activity's setup. It then pushes PodcastDescriptionFragment for a podcast whose
 * answer has "translations":[]. It waits until a LabeledButtonView is drawn and then looks for the
 * plain title among all the screen's TextViews.
 */
package app.fragments.podcasts

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.layouts.LabeledButtonView
import app.ui.util.AbstractDecoder
import localization.Strings
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A podcast whose answer has no translations, sent as an empty list: the podcast still opens with its
 * title (its translations are decoded through JsonObjectOrEmptyListSerializer, which reads a non-object
 * as none).
 */
@RunWith(RobolectricTestRunner::class)
class PodcastEmptyTranslationsTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    /**
     * Walks the tree depth first, parent before children, and includes the root itself.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())

    @Test
    fun aPodcastWithAnEmptyTranslationsListOpens() {
        // Set before any request, so that every call goes to the local server.
        ApiClient.serverUrl = server.url
        val start = Robolectric.buildActivity(MainActivity::class.java)
        AppActions.activity = start.get()
        server.answer("/api/v2/users", 200, """{"id":42,"name":"Ann"}""")
        var loaded = false
        // Both callbacks end the wait, so a failed profile load does not hang the test.
        AbstractDecoder.getConfig().getUserProfile({ loaded = true }, { loaded = true })
        LocalServer.awaitMain { loaded }
        // Setup runs only after the profile has loaded.
        val activity = start.setup().get()
        AppActions.activity = activity

        server.answer("/api/v2/content/podcasts/morning-talk", 200, """{"id":"5","name":"Episode 5",
            "title":"<b>Morning talk</b>","duration":"125","sourceUrl":"https://cdn.test/p/5.mp3",
            "segments":[],"translations":[],"phrases":[]}""")
        val screen = PodcastDescriptionFragment("morning-talk")
        Strings.pushFragment(activity.supportFragmentManager, screen)
        // The button shows up once the podcast's answer has been decoded and drawn.
        LocalServer.awaitMain { screen.view != null && views(screen.layout).any { it is LabeledButtonView } }

        val texts = views(screen.layout).filterIsInstance<TextView>().map { it.text.toString() }
        // The title arrives as "<b>Morning talk</b>" and must be shown as plain text.
        assertTrue(texts.toString(), "Morning talk" in texts)
    }
}
