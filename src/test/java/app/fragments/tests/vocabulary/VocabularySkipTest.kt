package app.fragments.tests.vocabulary

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.buttons.DanetkaView
import app.evsator.FilterOptions
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The vocabulary test (VocabularyTestFragment): it restarts on the server and shows the current
 * word's card; the "no" button swipes the card away, which sends the word as skipped, and a test
 * the server then reports done opens the result list, which fetches it again and is headed by its
 * level and vocabulary count.
 */
@RunWith(RobolectricTestRunner::class)
class VocabularySkipTest {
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
    fun aSkippedWordIsSentAndTheDoneTestShowsItsResult() {
        server.answer("/api/v2/testing/vocabulary-test/process/restart", 200, "{}")
        server.answer("/api/v2/testing/vocabulary-test", 200, """{"id":7,"done":false,"currentWord":{"word":{"id":42,"text":"cat","translation":"кот"}}}""")
        server.answer("/api/v2/testing/vocabulary-test/process/skip", 200, "{}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = VocabularyTestFragment()
        Strings.addFragment(activity.supportFragmentManager, screen, true)
        // the word's card shown (the answer reaches the main thread after the server has the request)
        LocalServer.awaitMain { views(screen.requireView()).any { (it as? TextView)?.text?.toString() == "cat" } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        server.answer("/api/v2/testing/vocabulary-test", 200, """{"id":7,"done":true,"level":3,"vocabularyCount":1200}""")
        // the "no" button, the second of the two
        views(screen.requireView()).filterIsInstance<DanetkaView>()[1].tapCallback.invoke()
        val end = System.currentTimeMillis() + 10_000
        while (activity.supportFragmentManager.fragments.last() !is VocabularyTestFinalListFragment && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }

        val sent = server.requests.filter { "/vocabulary-test" in it.path }
        assertEquals(listOf("POST /api/v2/testing/vocabulary-test/process/restart", "GET /api/v2/testing/vocabulary-test",
            "POST /api/v2/testing/vocabulary-test/process/skip", "GET /api/v2/testing/vocabulary-test"), sent.take(4).map { it.method + " " + it.path })
        assertEquals("""{"wordId":42}""", sent[2].body)
        assertEquals(VocabularyTestFinalListFragment::class.java, activity.supportFragmentManager.fragments.last().javaClass)
        // the result's header reads the level and the vocabulary count of the done test (VocabularyTestSerializer)
        val result = activity.supportFragmentManager.fragments.last() as VocabularyTestFinalListFragment
        LocalServer.awaitMain { result.peRecyclerView.items.isNotEmpty() }
        assertEquals(3 to 1200, (result.peRecyclerView.items.first().data as FilterOptions).let { it.minCount to it.limit })
    }
}
