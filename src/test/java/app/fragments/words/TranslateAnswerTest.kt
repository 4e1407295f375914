/*
 * Runs the translation trainer end to end in Robolectric against a WordsServer. answer() serves a
 * two-phrase task, opens the description screen, presses its button into TranslateWorkFragment,
 * types the first phrase and checks it, then waits for the answers POST and for the delayed
 * result. The tests read the result's icon through verdict() and inspect the recorded requests:
 * one test covers a correct answer and the order of the requests, the other a wrong answer and the
 * expected text shown beside it.
 */
package app.fragments.words

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.tr.TranslateDescriptionFragment
import app.fragments.tr.TranslateWorkFragment
import android.widget.TextView
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LabeledButtonView
import app.layouts.ValidatedEditText
import com.puzzleenglish.main.R
import java.time.Duration
import localization.Strings
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The phrase translation trainer (TranslateDescriptionFragment, then TranslateWorkFragment): the
 * task of GET /content/writings/<slug> is read with its preview's fields (the slug), and the
 * translation typed for the first phrase is checked and sent: POST /process/writings/<slug>/restart, then
 * the answer as JSON to /process/writings/<slug>/answers.
 */
@RunWith(RobolectricTestRunner::class)
class TranslateAnswerTest {
    /**
     * A new instance per test method, so each test has its own port and its own request list.
     */
    private val server = WordsServer()

    @Before
    fun setUp() {
        // Set before the activity is built so the task GET and both POSTs go to this server.
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() {
        server.close()
        // The activity is held in a global; clearing it keeps one test's activity out of the next.
        AppActions.activity = null
    }

    /**
     * Flattens the view tree depth-first, parents before children, with the root itself left out.
     */
    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    /** Opens the task's first phrase, types [answer] and checks it; returns the trainer screen. */
    private fun answer(answer: String): TranslateWorkFragment {
        // Only the first phrase has hints, so its screen lists "at home". preparedOption is the
        // lower-case form the second test expects to see when the typed text is wrong.
        val task = """{"id":"at-home","title":"At home","phrasesCount":2,"phrasesInner":[
            {"id":1,"phrase":"Я дома","options":["I am at home"],"preparedOption":["i am at home"],"level":0,"hints":["at home"]},
            {"id":2,"phrase":"Он дома","options":["He is at home"],"preparedOption":["he is at home"],"level":1}]}"""
        server.answer("/api/v2/content/writings/at-home", 200, task)
        // Both process calls get an empty object; the tests check only what was sent, not how the
        // answer is read.
        server.answer("/api/v2/process/writings/at-home/restart", 200, "{}")
        server.answer("/api/v2/process/writings/at-home/answers", 200, "{}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val description = TranslateDescriptionFragment("at-home")
        Strings.pushFragment(activity.supportFragmentManager, description)
        // The description's button exists only once the task has loaded, so waiting for it also
        // waits for the GET.
        LocalServer.awaitMain { description.view != null && views(description.layout).any { it is LabeledButtonView } }

        views(description.layout).filterIsInstance<LabeledButtonView>().single().button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After idle() the pushed work screen is the last fragment in the manager.
        val work = activity.supportFragmentManager.fragments.last() as TranslateWorkFragment
        views(work.layout).filterIsInstance<ValidatedEditText>().single().setText(answer)
        // The work screen's only LabelBox is the check action.
        views(work.layout).filterIsInstance<LabelBox>().single().performClick()
        // The POST is recorded on the server's thread, so the wait polls the request list instead
        // of idling once.
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/process/writings/at-home/answers" } }
        // the result shows 150 ms after the check
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return work
    }

    /** The result's icon: right or wrong. */
    private fun verdict(work: TranslateWorkFragment) = views(work.layout).filterIsInstance<CachedImageView>()
        .mapNotNull { it.drawable?.let { d -> shadowOf(d).createdFromResId } }
        .single { it == R.drawable.ic_trainer_correct || it == R.drawable.ic_trainer_wrong }

    @Test
    fun theTypedTranslationIsCheckedAndSent() {
        val work = answer("I am at home")
        assertEquals(R.drawable.ic_trainer_correct, verdict(work))
        // the words to use are listed (not the task's id)
        assertEquals(true, views(work.layout).any { it is TextView && it.text.toString() == Strings.get("translate_use_in_work") + ": at home" })

        // Limited to /process/ so the content GET does not count; the list keeps arrival order, so
        // restart must come before answers.
        val sent = server.requests.filter { it.path.startsWith("/api/v2/process/") }
        assertEquals(listOf("POST /api/v2/process/writings/at-home/restart", "POST /api/v2/process/writings/at-home/answers"),
            sent.map { it.method + " " + it.path })
        // The answers call sends JSON, not a form, so its body is parsed as an object.
        val answer = JSONObject(sent[1].body)
        assertEquals("I am at home", answer.getString("userText"))
        // Index 0 is the first phrase, the one answered.
        assertEquals(0, answer.getInt("pieceIndex"))
        assertEquals(false, answer.getBoolean("isIncorrect"))
    }

    @Test
    fun aWrongTranslationIsShownWrongWithTheRightOne() {
        val work = answer("I am in town")
        assertEquals(R.drawable.ic_trainer_wrong, verdict(work))
        assertEquals(true, views(work.layout).any { it is TextView && it.text.toString() == "i am at home" })
    }
}
