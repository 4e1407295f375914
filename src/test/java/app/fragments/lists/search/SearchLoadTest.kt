/*
 * Runs the search screen against a LocalServer that answers /api/v2/search with canned JSON. Each
 * test types a query, fires the editor's search action and waits on the main looper until the
 * results list has rows, then taps through it. GameScreens hosts the fragments, finds views by
 * type inside a fragment's layout, gives the topmost screen and pumps frames. The server's
 * recorded requests are checked afterwards to see what each screen asked for.
 */
package app.fragments.lists.search

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.actions.CollectionData
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.books.BookDescriptionFragment
import app.evsator.PodcastPreview
import app.layouts.FilterBar
import app.layouts.ItemRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The search (SearchPrimaryListFragment, as the catalogs' search button opens it): the typed query
 * is sent (GET /search?term=...&search_in=title), each kind of result is shown as a row, its row
 * opens the results of that kind (SearchSecondaryListFragment), and a result opens its screen by
 * the item's slug; the results' filter shows the results of the tapped kind in place.
 */
@RunWith(RobolectricTestRunner::class)
class SearchLoadTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own server and
     * GameScreens; tearDown closes the server.
     */
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        server.close()
        // Cleared so the next test does not see this test's activity through AppActions.
        AppActions.activity = null
    }

    @Test
    fun theQueryIsSentAndAResultOpensItsScreen() {
        server.answer("/api/v2/search", 200, """{"data":[
            {"contentType":"book","items":[{"id":"77","name":"the-hobbit","title":"The Hobbit"},
                {"id":"78","name":"emma","title":"Emma"}]},
            {"contentType":"podcast","items":[{"id":"5","name":"morning-talk","title":"Morning talk"}]}]}""")
        val screen = SearchPrimaryListFragment()
        screens.open(screen)
        screen.input.setText("hobbit")
        // The search is started through the editor action, as the keyboard's search key would
        // start it, not by the text change alone.
        screen.input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The answer arrives off the main thread, so the test waits until at least one results
        // list has bound rows.
        LocalServer.awaitMain { screens.views<ItemRecyclerView>(screen.layout).any { it.itemsCount > 0 } }

        val query = server.requests.single { it.path == "/api/v2/search" }.query!!
        assertTrue(query, "term=hobbit" in query && "search_in=title" in query)
        // The outer list holds one CollectionData per content kind; the canned answer has 2 books,
        // then 1 podcast, so the sizes read [2, 1].
        val rows = screens.views<ItemRecyclerView>(screen.layout).first().items.map { it.data as CollectionData }
        assertEquals(listOf(2, 1), rows.map { it.items.size })
        // Frames are pumped so the nested rows create their text views before their texts are
        // read.
        screens.frames()
        val texts = screens.views<TextView>(screen.layout).map { it.text.toString() }
        assertTrue(texts.toString(), "The Hobbit" in texts)

        // The first row is the books kind, so tapping it pushes SearchSecondaryListFragment with
        // the 2 book results.
        screens.views<ItemRecyclerView>(screen.layout).first().items.first().tapCallback()
        val books = screens.top() as SearchSecondaryListFragment
        assertEquals(2, screens.views<ItemRecyclerView>(books.layout).first().itemsCount)
        screens.views<ItemRecyclerView>(books.layout).first().items.first().tapCallback()
        // The content request is built from the item's name field ("the-hobbit"), not its id "77",
        // as the last assertion checks.
        LocalServer.awaitMain { server.requests.any { it.path.startsWith("/api/v2/content/books/") } }
        assertEquals(BookDescriptionFragment::class.java, screens.top().javaClass)
        assertEquals("/api/v2/content/books/the-hobbit", server.requests.last { "content/books" in it.path }.path)
    }

    @Test
    fun theResultsFilterShowsThatKind() {
        server.answer("/api/v2/search", 200, """{"data":[{"contentType":"book","items":[{"id":"77","name":"the-hobbit","title":"The Hobbit"}]},
            {"contentType":"podcast","items":[{"id":"5","name":"morning-talk","title":"Morning talk"}]}]}""")
        val screen = SearchPrimaryListFragment()
        screens.open(screen)
        screen.input.setText("hobbit")
        screen.input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        LocalServer.awaitMain { screens.views<ItemRecyclerView>(screen.layout).any { it.itemsCount > 0 } }
        screens.views<ItemRecyclerView>(screen.layout).first().items.first().tapCallback()
        val books = screens.top() as SearchSecondaryListFragment

        // Button index 1 is the podcast kind in this answer; the list is read right after the
        // click, with no wait, so the filtering happens in place on the main thread.
        screens.views<FilterBar>(books.layout).single().filterButtons[1].performClick()
        val shown = screens.views<ItemRecyclerView>(books.layout).single().items.map { it.data }
        assertTrue(shown.toString(), shown.single() is PodcastPreview)
    }
}
