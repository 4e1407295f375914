/*
 * Drives the app from a fresh MainActivity to an exercise's work screen against a local HTTP
 * server, then reads the text its board shows. openBoard serves a one-phrase lesson built from the
 * given en text, adds the description fragment, clicks its first LabeledButtonView and waits for
 * the work fragment's SubtitleControlsView to hold primary text. Each test then inspects the
 * returned board's Spanned text. ApiClient.serverUrl points at the server before each test, and
 * the server is closed after it.
 */
package app.fragments.ex

import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.layouts.LabeledButtonView
import app.layouts.SpanTouchInfo
import app.layouts.SubtitleControlsView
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
 * A grammar exercise's phrase on its board (ExerciseWorkFragment -> SubtitleControlsView ->
 * InteractiveTextView.setSubtitle): the phrase's "en" markup (`<expr data-base=…>`) is parsed, not shown,
 * and the marked word's span carries its base form for the word popup; a phrase with a choice (`<a, b>`)
 * shows its words below the board with the choice still to make hidden (setSubtitle with hidden indices).
 */
@RunWith(RobolectricTestRunner::class)
class ExercisePhraseMarkupTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, with its
     * own answers and recorded requests.
     */
    private val server = LocalServer()

    @Before
    fun setUp() {
        // This is set before any activity is built, so the lesson request from the description
        // fragment reaches this server.
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() = server.close()

    /**
     * Flattens a view tree depth-first with the root first: a ViewGroup contributes itself and
     * then each child's subtree in child order, and any other view contributes only itself. The
     * firstOrNull calls below therefore pick the first match in that order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun openBoard(en: String): SubtitleControlsView {
        // The en text is pasted into a JSON string, so any quotes in it must arrive already
        // escaped.
        server.answer("/api/v2/content/lessons/56", 200, """{"id":"56","name":"to-be","title":"To be","phrasesCount":1,
            "phrases":[{"id":1,"en":"$en","ru":"Я здесь","pieceIndex":0}],"subtitles":[]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val description = ExerciseDescriptionFragment("56")
        Strings.addFragment(activity.supportFragmentManager, description, true)

        var start: LabeledButtonView? = null
        // The block stores the button it finds and returns whether one exists, so the click below
        // runs only after that condition held.
        LocalServer.awaitMain {
            start = description.view?.let { views(it) }?.filterIsInstance<LabeledButtonView>()?.firstOrNull()
            start != null
        }
        start!!.button.performClick()
        var board: SubtitleControlsView? = null
        LocalServer.awaitMain {
            // The work fragment is taken as the last one added. A failed cast gives null, and the
            // wait goes on.
            val work = activity.supportFragmentManager.fragments.last() as? ExerciseWorkFragment
            board = work?.view?.let { views(it) }?.filterIsInstance<SubtitleControlsView>()?.firstOrNull()
            // The wait is for non-empty text, not just for the view, so the phrase is set before
            // the tests read it.
            board?.primarySubtitleView?.text?.isNotEmpty() == true
        }
        return board!!
    }

    @Test
    fun theBoardShowsThePhraseWithoutMarkup() {
        // In this ordinary Kotlin string, \\\" becomes \", so the JSON carries data-base=\"be\"
        // and decodes it to data-base="be".
        val shown = openBoard("I <expr data-base=\\\"be\\\">am</expr> here").primarySubtitleView.text
        assertEquals("I am here", shown.toString())
        // single fails on zero or several SpanTouchInfo spans whose value is am, so the markup
        // must yield exactly one.
        val am = (shown as Spanned).getSpans(0, shown.length, SpanTouchInfo::class.java).single { it.value == "am" }
        assertEquals("be", am.baseWord)
    }

    @Test
    fun aChoiceStillToMakeIsHiddenBelowTheBoard() {
        val shown = openBoard("I <am, is, are> here").secondarySubtitleView.text
        assertEquals("I am here", shown.toString())
        val hidden = (shown as Spanned).getSpans(0, shown.length, ForegroundColorSpan::class.java)
            .filter { it.foregroundColor == Color.TRANSPARENT }.map { shown.subSequence(shown.getSpanStart(it), shown.getSpanEnd(it)).toString() }
        assertEquals(listOf("am"), hidden)
    }
}
