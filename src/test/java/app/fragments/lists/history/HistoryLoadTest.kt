/*
 * Serves a three-entry history array from LocalServer, opens HistoryListFragment without settling,
 * and waits until its recycler holds items. It then checks the query sent, the merged rows with
 * their progress, the total item count, the titles drawn, and that tapping the video puzzle's row
 * asks for it by slug and opens its description screen.
 */
package app.fragments.lists.history

import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.HistoryItem
import app.fragments.GameScreens
import app.fragments.vp.VideopuzzleDescriptionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The history (HistoryListFragment, as the profile menu opens it): GET /user-history
 * (hide_completed=0) is shown grouped by day, one row a task (the same task once), and a row opens
 * its task by the slug.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryLoadTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun theHistoryIsShownAndARowOpensItsTask() {
        // Two entries share post_id 1, and only the first has a progress. All three share one date
        // value, so they fall on the same day.
        server.answer("/api/v2/user-history", 200, """[
            {"post_id":"1","date":86400,"entity":{"contentType":"videopuzzles","title":"Cats","name":"cats","progress":{"progressPercent":40}}},
            {"post_id":"1","date":86400,"entity":{"contentType":"videopuzzles","title":"Cats","name":"cats"}},
            {"post_id":"2","date":86400,"entity":{"contentType":"lessons","title":"Past simple","name":"past-simple"}}]""")
        val screen = HistoryListFragment()
        screens.open(screen, settle = false)
        LocalServer.awaitMain { screen.view != null && screen.peRecyclerView.itemsCount > 0 }

        assertEquals("perPage=50&hide_completed=0&page=1", server.requests.single { it.path == "/api/v2/user-history" }.query)
        val rows = screen.peRecyclerView.items.map { it.data }.filterIsInstance<HistoryItem>()
        // The repeated post_id 1 gives a single cats row that keeps progress 40. The lesson
        // without a progress reads as 0.
        assertEquals(listOf("cats" to 40, "past-simple" to 0), rows.map { it.slug to it.progress })
        // Three items against two HistoryItem rows: one item is not a HistoryItem and was filtered
        // out above.
        assertEquals(3, screen.peRecyclerView.itemsCount)
        screens.frames()
        val texts = screens.views<TextView>(screen.layout).map { it.text.toString() }
        assertTrue(texts.toString(), "Cats" in texts && "Past simple" in texts)

        // items[1] is the cats row, since the item at index 0 is not a HistoryItem.
        screen.peRecyclerView.items[1].tapCallback()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/content/videopuzzles/cats" } }
        assertEquals(VideopuzzleDescriptionFragment::class.java, screens.top().javaClass)
    }
}
