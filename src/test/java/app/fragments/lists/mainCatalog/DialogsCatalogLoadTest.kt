/*
 * Checks two ways into a dialogue, both against LocalServer: from the catalog's own previews, and
 * from its level sub-list reached through the FilterBar. Each test serves one dialogue, waits for
 * the recycler to fill, confirms the title is drawn, taps it, and waits for the request by slug
 * before checking the top fragment. The tests differ in the served progress, absent in one and
 * progressPercent 40 in the other, and in the screen they expect.
 */
package app.fragments.lists.mainCatalog

import android.widget.TextView
import app.actions.CollectionData
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.dialogs.DialogStartFragment
import app.fragments.dialogs.DialogWorkFragment
import app.fragments.lists.telteRen.DialogsSubListFragment
import app.layouts.FilterBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The dialogues catalog (DialogsListFragment, as the tasks menu opens it, and its level sub-list):
 * GET /content/dialogs is shown as previews (each cell showing its title); tapping a dialogue not
 * started opens its start screen, one in progress its work screen, each asking for it by its slug.
 */
@RunWith(RobolectricTestRunner::class)
class DialogsCatalogLoadTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun aDialogueIsListedAndOpens() {
        server.answer("/api/v2/content/dialogs", 200, """{"data":[{"id":"7","name":"cafe","title":"At the cafe"}],"meta":{"total":1}}""")
        val screen = DialogsListFragment()
        screens.open(screen, settle = false)
        LocalServer.awaitMain { screen.view != null && screen.peRecyclerView.itemsCount > 0 }

        // The catalog may ask for dialogs more than once. The test needs only one of those queries
        // to contain started=1.
        val queries = server.requests.filter { it.path == "/api/v2/content/dialogs" }.map { it.query!! }
        assertTrue(queries.toString(), queries.any { "started=1" in it })
        // The first recycler item is a collection row, and its items are the previews, exactly one
        // here.
        val previews = (screen.peRecyclerView.items.first().data as CollectionData).items
        assertEquals(1, previews.size)
        screens.frames()
        val texts = screens.views<TextView>(screen.layout).map { it.text.toString() }
        assertTrue(texts.toString(), "At the cafe" in texts)
        // With no progress served, the tap asks for /content/dialogs/cafe, using the slug from
        // name rather than id 7, and the start screen is expected on top.
        previews.single().tapCallback()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/content/dialogs/cafe" } }
        assertEquals(DialogStartFragment::class.java, screens.top().javaClass)
    }

    @Test
    fun aLevelsDialogueInProgressOpensItsWork() {
        // The same dialogue now has progressPercent 40, the case expected to open the work screen
        // instead of the start screen.
        server.answer("/api/v2/content/dialogs", 200, """{"data":[{"id":"7","name":"cafe","title":"At the cafe","progress":{"progressPercent":40}}],"meta":{"total":1}}""")
        val catalog = DialogsListFragment()
        screens.open(catalog, settle = false)
        LocalServer.awaitMain { catalog.view != null && catalog.peRecyclerView.itemsCount > 0 }
        // listBtnFilters[1] opens the level sub-list, which becomes the top fragment and loads its
        // own items.
        screens.views<FilterBar>(catalog.layout).single().listBtnFilters[1].performClick()

        val list = screens.top() as DialogsSubListFragment
        LocalServer.awaitMain { list.view != null && list.peRecyclerView.itemsCount > 0 }
        screens.frames()
        assertTrue(screens.views<TextView>(list.layout).any { it.text.toString() == "At the cafe" })
        // In the sub-list each recycler item is a dialogue, not a collection row, and single
        // requires exactly one.
        list.peRecyclerView.items.single().tapCallback()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/content/dialogs/cafe" } }
        assertEquals(DialogWorkFragment::class.java, screens.top().javaClass)
    }
}
