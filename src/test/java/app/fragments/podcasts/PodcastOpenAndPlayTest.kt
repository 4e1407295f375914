package app.fragments.podcasts

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.media3.exoplayer.ExoPlayer
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.callbacks2.MediaPlaybackController
import app.layouts.LabeledButtonView
import app.ui.util.AbstractDecoder
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import player.PlayerHolder

/**
 * Opening a podcast (PodcastDescriptionFragment): GET /content/podcasts/<slug> is shown (its title
 * and length), and "listen" starts the player bar, whose player is handed the episode's audio.
 */
@RunWith(RobolectricTestRunner::class)
class PodcastOpenAndPlayTest {
    private val server = LocalServer()
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // the player bar sits in the container a signed-in user's screen has
        val start = Robolectric.buildActivity(MainActivity::class.java)
        AppActions.activity = start.get()
        server.answer("/api/v2/users", 200, """{"id":42,"name":"Ann"}""")
        var loaded = false
        AbstractDecoder.getConfig().getUserProfile({ loaded = true }, { loaded = true })
        LocalServer.awaitMain { loaded }
        activity = start.setup().get()
        AppActions.activity = activity
    }

    @After
    fun tearDown() {
        PlayerHolder.release()
        server.close()
        AppActions.activity = null
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())

    @Test
    fun aPodcastIsShownAndItsAudioPlayed() {
        server.answer("/api/v2/content/podcasts/morning-talk", 200, """{"id":"5","name":"Episode 5",
            "title":"<b>Morning talk</b>","duration":"125","sourceUrl":"https://cdn.test/p/5.mp3",
            "segments":[],"phrases":[]}""")
        val screen = PodcastDescriptionFragment("morning-talk")
        Strings.pushFragment(activity.supportFragmentManager, screen)
        LocalServer.awaitMain { screen.view != null && views(screen.layout).any { it is LabeledButtonView } }

        assertEquals(listOf("/api/v2/content/podcasts/morning-talk"), server.requests.map { it.path }.filter { "podcasts" in it })
        val texts = views(screen.layout).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.toString(), "Morning talk" in texts)
        assertTrue(texts.toString(), "02:05" in texts)

        views(screen.layout).filterIsInstance<LabeledButtonView>().single().buttonTapCallback!!.invoke()
        val controller = PlayerHolder.miniPlayer!!.player!!
        val exo = MediaPlaybackController::class.java.getDeclaredField("exoPlayer").apply { isAccessible = true }
            .get(controller) as ExoPlayer
        assertEquals("https://cdn.test/p/5.mp3", exo.currentMediaItem!!.localConfiguration!!.uri.toString())
    }
}
