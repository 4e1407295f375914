package app.fragments.vp

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.layouts.LabeledButtonView
import app.layouts.PuzzleWordsLayout
import app.layouts.VideoPlayerView
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A video puzzle (VideopuzzleDescriptionFragment, then VideopuzzleWorkFragment): GET
 * /content/videopuzzles/<id> is shown with its start button once the player is ready; the work
 * screen shows the phrase's pieces, a piece out of turn is not taken, and the built phrase's index
 * is sent (.../restart, then .../answers).
 */
@RunWith(RobolectricTestRunner::class)
class VideopuzzleAnswerTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() = server.close()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** A video puzzle whose answer comes while the app is in the background is shown when the app is back. */
    @Test
    fun aLoadEndedInTheBackgroundIsShownOnReturn() {
        server.answer("/api/v2/content/videopuzzles/97", 200, """{"id":"97","name":"clip","phrasesCount":1,
            "subtitleUrl":"${server.url}/v.mp4","phrases":[{"id":1,"start":0,"finish":2,"en":"I go","ru":"Я иду"}],"sentences":[]}""")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop()
        val description = VideopuzzleDescriptionFragment("97")
        Strings.addFragment(controller.get().supportFragmentManager, description, true)
        LocalServer.awaitMain { server.requests.any { it.path.endsWith("/videopuzzles/97") } }
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }

        controller.restart().resume()
        LocalServer.awaitMain { description.view?.let { views(it) }?.any { it is VideoPlayerView } == true }
    }

    @Test
    fun aBuiltPhraseIsSent() {
        server.answer("/api/v2/content/videopuzzles/99", 200, """{"id":"99","name":"clip","phrasesCount":1,
            "subtitleUrl":"${server.url}/v.mp4","phrases":[{"id":1,"start":0,"finish":2,"en":"I go","ru":"Я иду"}],"sentences":[]}""")
        server.answer("/api/v2/process/videopuzzles/99/restart", 200, "{}")
        server.answer("/api/v2/process/videopuzzles/99/answers", 200, "{}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val description = VideopuzzleDescriptionFragment("99")
        Strings.addFragment(activity.supportFragmentManager, description, true)
        var player: VideoPlayerView? = null
        LocalServer.awaitMain {
            player = description.view?.let { views(it) }?.filterIsInstance<VideoPlayerView>()?.firstOrNull()
            player != null
        }
        // the player's ready report (no video plays in the test) shows the start button
        player!!.delegate!!.playerReady()
        val start = views(description.requireView()).filterIsInstance<LabeledButtonView>().single()
        assertEquals(View.VISIBLE, start.visibility)
        start.button.performClick()
        LocalServer.awaitMain { activity.supportFragmentManager.fragments.last() is VideopuzzleWorkFragment }
        val screen = activity.supportFragmentManager.fragments.last() as VideopuzzleWorkFragment
        LocalServer.awaitMain { screen.view != null }
        views(screen.requireView()).filterIsInstance<VideoPlayerView>().single().delegate!!.playerReady()
        val puzzle = views(screen.requireView()).filterIsInstance<PuzzleWordsLayout>().single()

        val (i, go) = puzzle.puzzleViews
        assertEquals(listOf("i", "go"), listOf(i, go).map { it.lbl.text.toString() })
        go.performClick()
        i.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // (the app's own start requests and the video events, sent beside, are left out)
        val sent = { server.requests.filter { "/process/" in it.path && "/events/" !in it.path } }
        assertEquals(emptyList<String>(), sent().map { it.path })
        go.performClick()
        LocalServer.awaitMain { sent().size == 2 }

        assertEquals(listOf("POST /api/v2/process/videopuzzles/99/restart", "POST /api/v2/process/videopuzzles/99/answers"),
            sent().map { it.method + " " + it.path })
        assertEquals("""{"pieceIndex":0}""", sent()[1].body)
    }
}
