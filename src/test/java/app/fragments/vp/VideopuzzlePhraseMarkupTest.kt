/*
 * Walks a video puzzle from its description screen to its work screen and inspects the primary
 * subtitle text on the board. The local server returns one phrase whose English text holds an expr
 * tag. The test reports the player ready on both screens by calling its delegate directly, then
 * reads the subtitle as Spanned text and checks its SpanTouchInfo spans.
 */
package app.fragments.vp

import android.os.Looper
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.layouts.LabeledButtonView
import app.layouts.SpanTouchInfo
import app.layouts.SubtitleControlsView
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
 * A video puzzle's phrase on its board (VideopuzzleWorkFragment -> SubtitleControlsView ->
 * InteractiveTextView.setSubtitleData): the phrase's "en" markup (`<expr data-base=…>`) is parsed, not
 * shown, and the marked word's span carries its base form for the word popup.
 */
@RunWith(RobolectricTestRunner::class)
class VideopuzzlePhraseMarkupTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() = server.close()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun theBoardShowsThePhraseWithoutMarkup() {
        // The escaped quotes inside the raw string keep the en value valid JSON while it carries
        // the expr tag with its data-base attribute.
        server.answer("/api/v2/content/videopuzzles/98", 200, """{"id":"98","name":"clip","phrasesCount":1,
            "subtitleUrl":"${server.url}/v.mp4","phrases":[{"id":1,"start":0,"finish":2,
            "en":"I <expr data-base=\"go\">went</expr>","ru":"Я пошёл"}],"sentences":[]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val description = VideopuzzleDescriptionFragment("98")
        Strings.addFragment(activity.supportFragmentManager, description, true)
        var player: VideoPlayerView? = null
        // Polls until the description fragment's view tree holds a VideoPlayerView, keeping it in
        // player for the ready call below.
        LocalServer.awaitMain {
            player = description.view?.let { views(it) }?.filterIsInstance<VideoPlayerView>()?.firstOrNull()
            player != null
        }
        // Reporting ready on the description screen makes its single start button usable, and the
        // click then opens the work screen.
        player!!.delegate!!.playerReady()
        views(description.requireView()).filterIsInstance<LabeledButtonView>().single().button.performClick()
        // The as? cast keeps the wait going while the last fragment is not yet the work screen or
        // has no view.
        LocalServer.awaitMain { (activity.supportFragmentManager.fragments.last() as? VideopuzzleWorkFragment)?.view != null }
        val screen = activity.supportFragmentManager.fragments.last() as VideopuzzleWorkFragment
        // The work screen has its own player, which is reported ready here too before the subtitle
        // is read.
        views(screen.requireView()).filterIsInstance<VideoPlayerView>().single().delegate!!.playerReady()

        val shown = views(screen.requireView()).filterIsInstance<SubtitleControlsView>().single().primarySubtitleView.text
        assertEquals("I went", shown.toString())
        // single fails unless exactly one span has the value "went"; that span's baseWord is taken
        // from the data-base attribute.
        val went = (shown as Spanned).getSpans(0, shown.length, SpanTouchInfo::class.java).single { it.value == "went" }
        assertEquals("go", went.baseWord)
    }
}
