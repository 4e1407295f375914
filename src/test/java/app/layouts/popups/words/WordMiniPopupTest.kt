/*
 * Opens WordMiniPopup for a word tapped at a known place in a post, with the lookup for that word,
 * post and piece stubbed. The test checks that the popup's first text view joins the answer's
 * article to the word. Pressing the add toggle must then send a POST to the dictionary words path
 * whose body contains the quoted word. DictionaryRepository's words are cleared first so that the
 * toggle offers to add the word.
 */
package app.layouts.popups.words

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.buttons.DictionaryToggleButton
import app.fragments.words.WordsServer
import app.layouts.SpanTouchInfo
import app.layouts.StyledTextView
import app.layouts.popups.PopupManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A word tapped in a text (WordMiniPopup, as the text's touch handler opens it): the word and its
 * place in the post are asked for with GET /words/dictionary/words, the word is shown, and its
 * "add" toggle sends it to the dictionary.
 */
@RunWith(RobolectricTestRunner::class)
class WordMiniPopupTest {
    /**
     * Stub server answering per path and keeping every request it receives.
     */
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // Clears the static dictionary so "cat" is not already listed when the popup decides what
        // its toggle offers.
        DictionaryRepository.words.clear()
    }

    @After
    fun tearDown() {
        server.close()
        PopupManager.instance.popups.clear()
        AppActions.activity = null
    }

    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    @Test
    fun theTappedWordIsAskedForShownAndAdded() {
        server.answer("/api/v2/words/dictionary/words?word=cat&postId=77&pieceIndex=2", 200,
            """{"Word":{"id":11,"word":"cat","translation":"кошка","article":"a"}}""")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The null second argument is passed straight to the popup.
        val popup = WordMiniPopup(SpanTouchInfo("cat", postId = "77", pieceIndex = 2), null)
        PopupManager.instance.showPopup(popup)
        // The toggle is only added once the lookup has answered, so its presence marks the loaded
        // state.
        LocalServer.awaitMain { views(popup).any { it is DictionaryToggleButton } }
        // The "a" article from the answer comes before the word, giving "a cat".
        assertEquals("a cat", views(popup).filterIsInstance<StyledTextView>().first().text.toString())

        // Uses performAction on the toggle rather than a view click.
        views(popup).filterIsInstance<DictionaryToggleButton>().single().performAction()
        // The POST is sent off the main thread, so the test waits until the server has recorded it
        // before reading the body.
        LocalServer.awaitMain { server.requests.any { it.method == "POST" && it.path == "/api/v2/words/dictionary/words" } }
        // Only checks that the body contains the quoted word, as JSON would write it, not the full
        // body.
        assertTrue("\"cat\"" in server.requests.single { it.method == "POST" && it.path == "/api/v2/words/dictionary/words" }.body)
    }
}
