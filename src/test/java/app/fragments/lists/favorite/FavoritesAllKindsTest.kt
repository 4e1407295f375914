/*
 * Runs the favourites screen against two servers. A JDK HttpServer on a free loopback port answers
 * the favourites requests and records each raw query, while LocalServer backs GameScreens.
 * ApiClient.serverUrl is switched to the JDK server inside the test. The test then waits for the
 * recycler and checks the recorded kinds, the single row and the screen a tap opens.
 */
package app.fragments.lists.favorite

import app.actions.CollectionData
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.Book2
import app.fragments.GameScreens
import app.layouts.ItemRecyclerView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The favourites (FavoritePrimaryListFragment, as the profile menu opens it): GET /favorites is
 * asked once a kind (entity_types[] of each), the kinds that have favourites are shown as rows,
 * and a row opens that kind's list (FavoriteSecondaryListFragment).
 */
@RunWith(RobolectricTestRunner::class)
class FavoritesAllKindsTest {
    /**
     * This is a copy-on-write list because the handler adds to it on the HTTP server's threads
     * while the test reads it.
     */
    private val queries = CopyOnWriteArrayList<String>()
    /** Answers GET /api/v2/favorites by its entity_types[]: one book for books, none otherwise. */
    private val favorites = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api/v2/favorites") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().also { queries.add(it) }
            // A query containing =books gets one BOOK entry, and every other kind gets an empty
            // data list, so only one row can appear.
            val bytes = (if ("=books" in query) """{"data":[{"type":"BOOK","entity":{"id":"77","name":"the-hobbit","title":"The Hobbit"}}]}"""
                else """{"data":[]}""").toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        // stop(0) shuts the server down without waiting for open exchanges.
        favorites.stop(0)
        server.close()
        // This is reset so the next test does not see this test's activity.
        AppActions.activity = null
    }

    @Test
    fun theKindsWithFavouritesAreShown() {
        // The server was bound to port 0, so the port the system chose is read back from
        // address.port.
        ApiClient.serverUrl = "http://127.0.0.1:" + favorites.address.port + "/api/v2"
        val screen = FavoritePrimaryListFragment()
        screens.open(screen, settle = false)
        LocalServer.awaitMain { screen.view != null && screens.views<ItemRecyclerView>(screen.layout).isNotEmpty() }

        // Each kind is cut from after the first entity_types%5B%5D= up to &page. The podcasts
        // query carries two entity_types[] values, so its cut keeps both, as in
        // syncpodcasts&entity_types%5B%5D=podcasts.
        assertEquals(setOf("videopuzzles", "lessons", "writings", "books", "syncpodcasts&entity_types%5B%5D=podcasts", "music_composition"),
            queries.map { it.substringAfter("entity_types%5B%5D=").substringBefore("&page") }.toSet())
        val rows = screens.views<ItemRecyclerView>(screen.layout).first().items
        // Only the books query returns data, so exactly one row, holding book 77, is expected.
        assertEquals(listOf(listOf("77")), rows.map { r -> (r.data as CollectionData).items.map { (it.data as Book2).id } })
        rows.single().tapCallback()
        assertEquals(FavoriteSecondaryListFragment::class.java, screens.top().javaClass)
    }
}
