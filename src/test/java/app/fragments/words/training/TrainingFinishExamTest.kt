/*
 * Opens TrainingFinishExamFragment directly with two decoded words and a collection whose exam has
 * already started. The test reads the screen's styled texts: the whole word list is shown, and
 * separately only the word that has errors. It then taps the first LabelBox and expects one exam
 * screen to be pushed. That screen's word load must reach the exams path exactly once, with the
 * collection id as its query.
 */
package app.fragments.words.training

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.DictionaryCollectionPreview
import app.evsator.TrainingWordSerializer
import app.fragments.words.WordsServer
import app.layouts.LabelBox
import app.layouts.StyledTextView
import kotlinx.serialization.builtins.ListSerializer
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
 * The end of a collection's exam (TrainingFinishExamFragment, as the exam screen opens it once the
 * exam is finished): every word and the words with errors are listed, and "repeat" opens a fresh
 * exam of the same collection (its exam already started: GET /words/exams?collectionId=).
 */
@RunWith(RobolectricTestRunner::class)
class TrainingFinishExamTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    @Test
    fun theWordsAreListedAndRepeatOpensAFreshExam() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // cat has all-zero errors and dog has a 1 among them, so only dog should be in the error
        // list.
        val words = AppUtils.decodeFromJson("""[
            {"id":1,"word":"cat","speakers":"uk","variants":{"ru":[],"en":[]},"errors":[0,0,0,0]},
            {"id":2,"word":"dog","speakers":"uk","variants":{"ru":[],"en":[]},"errors":[0,1,0,0]}]""", ListSerializer(TrainingWordSerializer))!!
        // examId 9 is set, so a repeat must fetch the exam's words rather than start a new exam.
        val preview = DictionaryCollectionPreview().apply { id = 5; titleRu = "кошки"; inDictionaryId = "5"; examId = "9"; trainingsCount = 3; isFree = 1 }
        val fragments = activity.supportFragmentManager
        val screen = TrainingFinishExamFragment(words, preview)
        Strings.pushFragment(fragments, screen)
        shadowOf(Looper.getMainLooper()).idle()

        val texts = views(screen.layout).filterIsInstance<StyledTextView>().map { it.text.toString() }
        // Only texts that begin with a word are kept. The full list is one text joining both words
        // with a newline, and the error list holds dog alone.
        assertEquals(listOf("cat\ndog", "dog"), texts.filter { it.startsWith("cat") || it.startsWith("dog") })

        // the bottom's first button: "repeat"
        views(screen.layout).filterIsInstance<LabelBox>().first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one exam screen was pushed.
        fragments.fragments.filterIsInstance<TrainingWordsWorkFragment>().single()
        // Waits on another thread's request reaching the local server.
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/words/exams" } }
        // single() over the path would also catch a PUT start, so this checks that exactly one
        // fetch was made and that its query is collectionId=5.
        assertEquals("collectionId=5", server.requests.single { it.path == "/api/v2/words/exams" }.query)
    }
}
