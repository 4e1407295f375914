/*
 * Checks which list request each way into the podcasts sub-list sends. openCatalog serves one
 * podcast, waits for the catalog's rows and clears the recorded requests. openPreview then expects
 * exactly one list request carrying the given filter and perPage=50, checks that the title is
 * drawn and taps the preview through to its description. The level is picked by a direct click, by
 * a synthesized touch at the button's centre and from inside the sub-list; the rubric is picked
 * through the catalog's own rows.
 */
package app.fragments.lists.telteRen

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import app.actions.CollectionData
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.TextListModel
import app.fragments.GameScreens
import app.fragments.lists.mainCatalog.PodcastsListFragment
import app.fragments.podcasts.PodcastDescriptionFragment
import app.layouts.FilterBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A catalog's sub-lists (SecondaryCatalogListFragment, here PodcastSubListFragment as the podcasts
 * catalog opens it): picking a level, or a rubric, opens the list of that level (difficulties[]) or
 * rubric (categories[]), GET /content/podcasts?perPage=50..., whose previews open their podcast;
 * the sub-list's own level filter asks for the list of the tapped level. A level's button is tapped where it shows.
 */
@RunWith(RobolectricTestRunner::class)
class SubCatalogLoadTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    private fun openCatalog(): PodcastsListFragment {
        server.answer("/api/v2/content/podcasts", 200, """{"data":[{"id":"5","name":"morning-talk","title":"Morning talk"}],"meta":{"total":1}}""")
        val catalog = PodcastsListFragment()
        screens.open(catalog, settle = false)
        LocalServer.awaitMain { catalog.view != null && catalog.peRecyclerView.itemsCount > 0 }
        // Clearing here lets openPreview use single on the list path; otherwise the catalog's own
        // request to the same path would make two matches.
        server.requests.clear()
        return catalog
    }

    /** Waits for the sub-list's page, checks its query, and opens its one preview. */
    private fun openPreview(sentQuery: String) {
        val list = screens.top() as PodcastSubListFragment
        LocalServer.awaitMain { list.view != null && list.peRecyclerView.itemsCount > 0 }
        val query = server.requests.single { it.path == "/api/v2/content/podcasts" }.query!!
        // The brackets arrive URL-encoded, so difficulties[]=1 is matched as difficulties%5B%5D=1.
        assertTrue(query, sentQuery in query && "perPage=50" in query)
        screens.frames()
        assertTrue(screens.views<TextView>(list.layout).any { it.text.toString() == "Morning talk" })
        list.peRecyclerView.items.single().tapCallback()
        // The podcast is fetched by its name field, morning-talk, not by its id 5.
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/content/podcasts/morning-talk" } }
        assertEquals(PodcastDescriptionFragment::class.java, screens.top().javaClass)
    }

    @Test
    fun aLevelOpensItsList() {
        val catalog = openCatalog()
        // In these tests a button's index equals the difficulty that is sent: 1 here, 2 in the
        // tests below.
        screens.views<FilterBar>(catalog.layout).single().listBtnFilters[1].performClick()
        openPreview("difficulties%5B%5D=1")
    }

    @Test
    fun aLevelTappedWhereItShowsOpensItsList() {
        val catalog = openCatalog()
        // Pumped so the button is laid out and has a size and a window position before the touch
        // is aimed at it.
        screens.frames()
        // a finger's tap at Elementary's button, the bar's third
        val button = screens.views<FilterBar>(catalog.layout).single().listBtnFilters[2]
        // getLocationInWindow fills [x, y]; the touch then lands at x + width/2, y + height/2, the
        // button's centre.
        val at = IntArray(2).also { button.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        // DOWN and UP share one downTime and are 50 ms apart, so together they make a single tap,
        // routed through the activity's dispatchTouchEvent as a real finger's tap would be.
        for ((action, t) in listOf(MotionEvent.ACTION_DOWN to time, MotionEvent.ACTION_UP to time + 50)) {
            screens.activity.dispatchTouchEvent(MotionEvent.obtain(time, t, action, at[0] + button.width / 2f, at[1] + button.height / 2f, 0))
        }
        openPreview("difficulties%5B%5D=2")
    }

    @Test
    fun aRubricOpensItsList() {
        val catalog = openCatalog()
        // The rubric row is the first CollectionData whose first item is a TextListModel; first
        // throws if the catalog has no such row.
        val rubrics = catalog.peRecyclerView.items.map { it.data }.filterIsInstance<CollectionData>()
            .first { it.items.firstOrNull()?.data is TextListModel }
        rubrics.items.first().tapCallback()
        openPreview("categories%5B%5D=daily-english")
    }

    @Test
    fun theSubListsLevelFilterReloadsWithThatLevel() {
        val catalog = openCatalog()
        screens.views<FilterBar>(catalog.layout).single().listBtnFilters[1].performClick()
        val list = screens.top() as PodcastSubListFragment
        LocalServer.awaitMain { list.view != null && list.peRecyclerView.itemsCount > 0 }
        // Cleared after the sub-list's first load, so the single match below can only be the
        // reload.
        server.requests.clear()
        screens.views<FilterBar>(list.layout).single().listBtnFilters[2].performClick()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/content/podcasts" } }
        val query = server.requests.single { it.path == "/api/v2/content/podcasts" }.query!!
        assertTrue(query, "difficulties%5B%5D=2" in query)
    }
}
