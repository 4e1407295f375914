/*
 * Drives the vocabulary test's result list against a local server through GameScreens. A 500
 * answer to the test fetch must bring up the no-connection subtitle, a click on that subtitle's
 * parent view fetches again, and the first item then carries the level and the vocabulary count.
 * The server's answer is replaced before each step, so every step reads the answer registered just
 * before it.
 */
package app.fragments.tests.vocabulary

import android.view.View
import app.api.LocalServer
import app.evsator.FilterOptions
import app.fragments.GameScreens
import app.layouts.StyledTextView
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The vocabulary test's result list fetches the test again: a failed fetch offers a retry, which
 * shows the result; tapping the result starts the test anew (a restart posted).
 */
@RunWith(RobolectricTestRunner::class)
class VocabularyTestFinalListTest {
    private val server = LocalServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun aFailedLoadIsRetriedAndTheResultStartsTheTestAgain() {
        // An empty 500 body makes the list's first fetch fail, which is what brings up the retry
        // row waited for below.
        server.answer("/api/v2/testing/vocabulary-test", 500, "")
        val screens = GameScreens(server)
        val list = VocabularyTestFinalListFragment(FilterOptions())
        screens.open(list)
        val retry = Strings.getString("no_connection_subtitle")
        LocalServer.awaitMain { screens.views<StyledTextView>().any { it.text.toString() == retry } }

        // The answer is swapped before the click, so the retried fetch gets a done test.
        server.answer("/api/v2/testing/vocabulary-test", 200, """{"id":7,"done":true,"level":3,"vocabularyCount":1200}""")
        (screens.views<StyledTextView>().first { it.text.toString() == retry }.parent as View).performClick()
        LocalServer.awaitMain { list.peRecyclerView.items.isNotEmpty() }
        // The header item keeps level 3 in minCount and the vocabulary count 1200 in limit of its
        // FilterOptions.
        assertEquals(3 to 1200, (list.peRecyclerView.items.first().data as FilterOptions).let { it.minCount to it.limit })

        // Registered before the tap, so the restart POST that the tap triggers gets a 200.
        server.answer("/api/v2/testing/vocabulary-test/process/restart", 200, "{}")
        list.peRecyclerView.items.first().tapCallback()
        screens.awaitRequests("/testing/vocabulary-test/process/restart")
    }
}
