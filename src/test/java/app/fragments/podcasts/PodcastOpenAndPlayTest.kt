package app.fragments.podcasts

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.layouts.LabeledButtonView
import app.ui.util.AbstractDecoder
import app.utils.media.MediaService
import app.utils.media.MediaServiceBinding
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
 * and length), and "listen" starts the player bar, which plays the episode's audio (its "language"
 * element, or the downloaded file) through the media service's player.
 */
@RunWith(RobolectricTestRunner::class)
class PodcastOpenAndPlayTest {
    private val server = LocalServer()
    private lateinit var activity: MainActivity
    private lateinit var service: MediaService

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        CacheManager.cacheFiles.clear() // the object outlives each test: the last test's saved pages and audio count too
        service = MediaServiceBinding.bind()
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

    private fun open(): PodcastDescriptionFragment {
        server.answer("/api/v2/content/podcasts/morning-talk", 200, """{"id":"5","name":"Episode 5",
            "title":"<b>Morning talk</b>","duration":"125","language":"https://cdn.test/p/5.mp3",
            "sourceUrl":"Morning radio","segments":[],"phrases":[]}""")
        val screen = PodcastDescriptionFragment("morning-talk")
        Strings.pushFragment(activity.supportFragmentManager, screen)
        LocalServer.awaitMain { screen.view != null && views(screen.layout).any { it is LabeledButtonView } }
        return screen
    }

    private fun listen(screen: PodcastDescriptionFragment): String {
        views(screen.layout).filterIsInstance<LabeledButtonView>().single().buttonTapCallback!!.invoke()
        LocalServer.awaitMain { service.player!!.currentMediaItem != null }
        return service.player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
    }

    @Test
    fun aPodcastIsShownAndItsAudioPlayed() {
        val screen = open()

        assertEquals(listOf("/api/v2/content/podcasts/morning-talk"), server.requests.map { it.path }.filter { "podcasts" in it })
        val texts = views(screen.layout).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.toString(), "Morning talk" in texts)
        assertTrue(texts.toString(), "02:05" in texts)

        assertEquals("https://cdn.test/p/5.mp3", listen(screen))
    }

    @Test
    fun aDownloadedEpisodePlaysFromItsFile() {
        CacheManager.saveEntry(ImageCacheType.PODCAST_AUDIO, "mp3", "5")
        assertEquals(CacheManager.getPath("5", ImageCacheType.PODCAST_AUDIO), listen(open()))
    }

    /** The bar's play button plays and pauses; while playing the bar's followers are told, a pause keeps the progress. */
    @Test
    fun theBarPlaysPausesAndKeepsTheProgress() {
        // a downloaded episode, so that it really plays here
        CacheManager.saveEntry(ImageCacheType.PODCAST_AUDIO, "", "5")
        java.io.File(CacheManager.getPath("5", ImageCacheType.PODCAST_AUDIO)).writeBytes(java.io.File("stubs/server/files/podcast-5.wav").readBytes())
        listen(open())
        // the 2 s file on repeat: under load it could play to its end before the looper saw it playing
        service.player!!.repeatMode = androidx.media3.common.Player.REPEAT_MODE_ONE
        val bar = PlayerHolder.miniPlayer!!
        var ticks = 0
        bar.playbackObserver.addObserver(this) { ticks++ }
        val playButton = bar.getChildAt(2)
        playButton.performClick()
        LocalServer.awaitMain { service.player!!.isPlaying && ticks > 0 }
        playButton.performClick()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/process/podcasts/5/progress" } }
        assertEquals(false, service.player!!.playWhenReady)
    }
}
