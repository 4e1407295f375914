/*
 * Drives the word-training screen in Robolectric against a local WordsServer and checks what the
 * screen sends back. Each test registers canned answers, then open() builds MainActivity and
 * pushes a TrainingWordsWorkFragment. The test waits with LocalServer.awaitMain until the word's
 * views appear, clicks through them, and reads the requests the server recorded.
 * ApiClient.serverUrl, the popup list and AppActions.activity are shared across tests, so setUp
 * points the client at this test's server and tearDown resets the rest.
 */
package app.fragments.words

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.words.training.TrainingWordsWorkFragment
import app.layouts.LabelBox
import app.layouts.LabeledButtonView
import app.layouts.ValidatedEditText
import app.layouts.popups.PopupManager
import app.layouts.popups.TaskResultPopup
import localization.Strings
import models.TrainingType
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder

/**
 * Word training (TrainingWordsWorkFragment, words ready to repeat, GET /words/training): the word
 * typed at dictation is checked letter by letter and the errors go to POST /words/training with the
 * bank's history id (a save that fails shows no results); a new word marked known goes to
 * /words/training/known-word and the next is shown.
 */
@RunWith(RobolectricTestRunner::class)
class TrainingWordsSendTest {
    /**
     * JUnit builds a fresh instance for each test method, so each test gets its own port, answer
     * table and request list.
     */
    private val server = WordsServer()

    @Before
    fun setUp() {
        // Set before any screen is built, so every request the screens make reaches this test's
        // server and not one left over from an earlier test.
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() {
        server.close()
        // Popups and the activity are held in singletons; a TaskResultPopup left here would
        // satisfy the next test's wait for one.
        PopupManager.instance.popups.clear()
        AppActions.activity = null
    }

    /**
     * Flattens the tree depth-first, with each parent before its children and the root left out; a
     * group holding a LinearLayout with two TextViews gives [LinearLayout, TextView, TextView].
     */
    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    /**
     * Decodes a url-encoded form body into a map as UTF-8; "a=1&b=%7B%7D" gives {a=1, b={}}. A
     * pair without "=" maps the key to itself because substringAfter returns the whole string, and
     * a repeated key keeps its last value.
     */
    private fun form(body: String) =
        body.split("&").associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun open(): TrainingWordsWorkFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Drains the main looper so the activity's own startup work has run before the fragment is
        // pushed on top of it.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = TrainingWordsWorkFragment(TrainingType.READY)
        Strings.pushFragment(activity.supportFragmentManager, screen)
        return screen
    }

    @Test
    fun aWordMarkedAsKnownIsSentAndTheNextWordShown() {
        val variants = """"variants":{"ru":[{"key":"x","correct":true}],"en":[{"key":"y","correct":true}]}"""
        // Registered with its query, so only the list request with rType=old_words gets this body;
        // other calls to the bare path fall through to 404 in this test.
        server.answer("/api/v2/words/training?rType=old_words", 200,
            """{"id_history":77,"words":[{"id":101,"word":"cat","translation":"кошка","speakers":"uk","stepType":0,$variants}]}""")
        // The known-word answer is the next word itself (dog, stepType 3), which the test waits to
        // see drawn.
        server.answer("/api/v2/words/training/known-word", 200,
            """{"id":102,"word":"dog","translation":"собака","speakers":"uk","stepType":3,$variants}""")
        val screen = open()
        LocalServer.awaitMain { screen.view != null && views(screen.layout).any { it is LabelBox } }

        // step 0: "study" first, then "I know this word"
        views(screen.layout).filterIsInstance<LabelBox>().last().performClick()
        LocalServer.awaitMain { views(screen.layout).any { (it as? TextView)?.text?.toString() == "dog" } }

        // single() also fails if the known-word request went out twice; its form must carry the
        // clicked word's id 101 and the list's id_history 77.
        val sent = server.requests.single { it.path == "/api/v2/words/training/known-word" }
        assertEquals(mapOf("wordDictionaryId" to "101", "historyId" to "77"), form(sent.body))
    }

    @Test
    fun theTypedWordIsCheckedAndTheErrorsAreSentWithTheHistoryId() {
        // stepType 4 opens straight at the dictation; errors holds four counters, here one of the
        // second type carried over from an earlier step.
        server.answer("/api/v2/words/training?rType=old_words", 200, """{"id_history":77,"currentWordIndex":0,"words":[
            {"id":101,"word":"cat","word_id":11,"translation":"кошка","speakers":"uk","stepType":4,"errors":[0,1,0,0],
             "variants":{"ru":[{"key":"кошка","correct":true}],"en":[{"key":"cat","correct":true}]}}]}""")
        // The bare path answers only the results POST, because the server tries path plus query
        // first and the list GET has its own entry.
        server.answer("/api/v2/words/training", 200, "{}")
        val screen = open()
        LocalServer.awaitMain { screen.view != null && views(screen.layout).any { it is ValidatedEditText } }

        views(screen.layout).filterIsInstance<ValidatedEditText>().single().setText("cat")
        // Moves the looper clock 200 ms ahead so any delayed work after typing has run before the
        // next button is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        val next = views(screen.layout).filterIsInstance<LabeledButtonView>().single()
        assertEquals(View.VISIBLE, next.visibility)
        next.button.performClick()
        LocalServer.awaitMain { PopupManager.instance.popups.any { it is TaskResultPopup } }

        // Limited to POST so the list GET on the same path is not matched.
        val sent = server.requests.single { it.method == "POST" && it.path.startsWith("/api/v2/words") }
        assertEquals("/api/v2/words/training", sent.path)
        val form = form(sent.body)
        assertEquals("1", form["isMobile"])
        assertEquals("old_words", form["rType"])
        assertEquals("77", form["idHistory"])
        // the error kept from the server at step 2, none at the dictation
        assertEquals("""{"type1":0,"type2":1,"type3":0,"type4":0}""", JSONObject(form["errorsRepetition"]!!).getJSONObject("101").toString())
    }

    @Test
    fun aSaveThatFailsShowsNoResults() {
        server.answer("/api/v2/words/training?rType=old_words", 200, """{"id_history":77,"currentWordIndex":0,"words":[
            {"id":101,"word":"cat","word_id":11,"translation":"кошка","speakers":"uk","stepType":4,"errors":[0,0,0,0],
             "variants":{"ru":[{"key":"кошка","correct":true}],"en":[{"key":"cat","correct":true}]}}]}""")
        // A 500 only for the results POST; the list GET still succeeds through its query-keyed
        // answer.
        server.answer("/api/v2/words/training", 500, "{}")
        val screen = open()
        LocalServer.awaitMain { screen.view != null && views(screen.layout).any { it is ValidatedEditText } }

        views(screen.layout).filterIsInstance<ValidatedEditText>().single().setText("cat")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        views(screen.layout).filterIsInstance<LabeledButtonView>().single().button.performClick()
        // Held so the wait below can poll its touchEnabled flag.
        val activity = AppActions.activity!!
        // Waiting for the POST and for touch to be on again means the failed save has been
        // handled; waiting for the POST alone could check the popups too early.
        LocalServer.awaitMain { server.requests.any { it.method == "POST" } && activity.touchEnabled }
        assertEquals(false, PopupManager.instance.popups.any { it is TaskResultPopup })
    }
}
