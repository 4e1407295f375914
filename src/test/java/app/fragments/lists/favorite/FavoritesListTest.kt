/*
 * Opens FavoriteSecondaryListFragment for books through GameScreens, with LocalServer answering
 * /api/v2/favorites. Each test waits with awaitMain, because the screen is opened with settle =
 * false. The tests then check the exact query sent, the listed books, and what a tap or a filter
 * click leads to.
 */
package app.fragments.lists.favorite

import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.Book2
import app.evsator.FavoriteType
import app.fragments.GameScreens
import app.fragments.books.BookDescriptionFragment
import app.layouts.FilterBar
import app.layouts.ItemRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The favourites of one kind (FavoriteSecondaryListFragment, as the favourites' filter opens it):
 * GET /favorites?entity_types[]=books is listed, and a favourite opens its book by the slug; its kind
 * filter asks for the favourites of the tapped kind.
 */
@RunWith(RobolectricTestRunner::class)
class FavoritesListTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        server.close()
        // This is reset so the next test does not see this test's activity.
        AppActions.activity = null
    }

    @Test
    fun theFavouriteBooksAreListedAndOpen() {
        server.answer("/api/v2/favorites", 200, """{"data":[{"type":"BOOK","entity":{"id":"77","name":"the-hobbit","title":"The Hobbit"}}]}""")
        val screen = FavoriteSecondaryListFragment(FavoriteType.BOOK)
        screens.open(screen, settle = false)
        LocalServer.awaitMain { screen.view != null && screens.views<ItemRecyclerView>(screen.layout).isNotEmpty() }

        // The exact string fixes both order and encoding: perPage=1000, then entity_types[]
        // written as %5B%5D with books, then page=1. single also requires that the favourites were
        // asked for only once.
        assertEquals("perPage=1000&entity_types%5B%5D=books&page=1", server.requests.single { it.path == "/api/v2/favorites" }.query)
        val favourites = screens.views<ItemRecyclerView>(screen.layout).first().items
        // The served entry's entity decodes to a Book2, and its id 77 is kept.
        assertEquals(listOf("77"), favourites.map { (it.data as Book2).id })
        screens.frames()
        assertTrue(screens.views<TextView>(screen.layout).any { it.text.toString() == "The Hobbit" })
        favourites.single().tapCallback()
        // The tap asks for the book by its slug the-hobbit, not by id 77.
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/content/books/the-hobbit" } }
        assertEquals(BookDescriptionFragment::class.java, screens.top().javaClass)
    }

    @Test
    fun theKindFilterAsksForThatKind() {
        server.answer("/api/v2/favorites", 200, """{"data":[{"type":"BOOK","entity":{"id":"77","name":"the-hobbit","title":"The Hobbit"}}]}""")
        val screen = FavoriteSecondaryListFragment(FavoriteType.BOOK)
        screens.open(screen, settle = false)
        LocalServer.awaitMain { screen.view != null && screens.views<ItemRecyclerView>(screen.layout).isNotEmpty() }
        // The first load's requests are dropped and the answer replaced, so single below sees only
        // the request caused by the filter click.
        server.requests.clear()
        server.answer("/api/v2/favorites", 200, """{"data":[]}""")

        // Filter button 0 stands for video puzzles, as the expected entity_types[]=videopuzzles in
        // the query below shows.
        screens.views<FilterBar>(screen.layout).single().filterButtons[0].performClick()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/favorites" } }
        assertEquals("perPage=1000&entity_types%5B%5D=videopuzzles&page=1", server.requests.single { it.path == "/api/v2/favorites" }.query)
    }
}
