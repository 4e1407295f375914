package app.fragments.lists.mainCatalog

import android.widget.TextView
import app.actions.CollectionData
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.books.BookDescriptionFragment
import app.fragments.ex.ExerciseDescriptionFragment
import app.fragments.podcasts.PodcastDescriptionFragment
import app.fragments.tr.TranslateDescriptionFragment
import app.fragments.vp.VideopuzzleDescriptionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The main catalogs (books, podcasts, grammar, translations, video puzzles, as the tasks menu opens
 * them): each section's GET of the catalog path is shown as a row of previews (each cell showing its
 * title), and tapping a preview opens its description screen, which asks for the item by its slug
 * (the "name" element).
 */
@RunWith(RobolectricTestRunner::class)
class MainCatalogsLoadTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    /** Opens [screen] with one preview served at [path], taps it and returns the screen it opened. */
    private fun openFirstPreview(screen: PrimaryCatalogListFragment<*>, path: String): Any {
        server.answer("/api/v2$path", 200, """{"data":[{"id":"7","name":"first-one","title":"First one"}],"meta":{"total":1}}""")
        screens.open(screen, settle = false)
        LocalServer.awaitMain { screen.view != null && screen.peRecyclerView.itemsCount > 0 }

        val queries = server.requests.filter { it.path == "/api/v2$path" }.map { it.query!! }
        assertTrue(queries.toString(), queries.any { "started=1" in it })
        val previews = (screen.peRecyclerView.items.first().data as CollectionData).items
        assertEquals(1, previews.size)
        screens.frames()
        val texts = screens.views<TextView>(screen.layout).map { it.text.toString() }
        assertTrue(texts.toString(), "First one" in texts)
        previews.single().tapCallback()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2$path/first-one" } }
        return screens.top()
    }

    @Test
    fun books() = assertEquals(BookDescriptionFragment::class.java,
        openFirstPreview(BooksListFragment(), "/content/books").javaClass)

    @Test
    fun podcasts() = assertEquals(PodcastDescriptionFragment::class.java,
        openFirstPreview(PodcastsListFragment(), "/content/podcasts").javaClass)

    @Test
    fun grammar() = assertEquals(ExerciseDescriptionFragment::class.java,
        openFirstPreview(ExercisesListFragment(), "/content/lessons").javaClass)

    @Test
    fun translations() = assertEquals(TranslateDescriptionFragment::class.java,
        openFirstPreview(TranslatesListFragment(), "/content/writings").javaClass)

    @Test
    fun videopuzzles() = assertEquals(VideopuzzleDescriptionFragment::class.java,
        openFirstPreview(VideopuzzlesListFragment(), "/content/videopuzzles").javaClass)
}
