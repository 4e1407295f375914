package app.fragments.lists.mainCatalog

import app.actions.CollectionData
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.layouts.InfoBlock
import app.layouts.PERecyclerViewItems.mainCatalog.VideopuzzleViewItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A catalog section (books, video puzzles): its counter shows the section's total (meta.total),
 * each cell its likes (isLiked, numLikes), and a video puzzle's cell its progress.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogLikesAndTotalsTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    private fun open(screen: PrimaryCatalogListFragment<*>, path: String, item: String): List<String> {
        server.answer("/api/v2$path", 200, """{"data":[$item],"meta":{"total":12}}""")
        screens.open(screen, settle = false)
        LocalServer.awaitMain { screen.view != null && screen.peRecyclerView.itemsCount > 0 }
        screens.frames()
        assertEquals(12, (screen.peRecyclerView.items.first().data as CollectionData).count)
        return screens.views<android.widget.TextView>(screen.layout).map { it.text.toString() }
    }

    @Test
    fun aBookCellShowsItsLikesAndTheSectionItsTotal() {
        // two books: a section of one card shows no counter (CollectionViewItem)
        val texts = open(BooksListFragment(), "/content/books", """{"id":"7","name":"b7","title":"Book seven","isLiked":true,"numLikes":5},{"id":"8","name":"b8","title":"Book eight","numLikes":3}""")
        assertTrue(texts.toString(), "12" in texts)
        assertEquals(listOf("5", "3"), screens.views<InfoBlock>().map { it.countText!!.text.toString() })
    }

    @Test
    fun aVideoPuzzleCellShowsItsProgress() {
        val screen = VideopuzzlesListFragment()
        open(screen, "/content/videopuzzles", """{"id":"v1","name":"v1","title":"V","isLiked":true,"numLikes":2,"progress":{"progressPercent":40}}""")
        // every section is answered with this puzzle, and two sections fit on the screen
        assertEquals(listOf(40), screens.views<VideopuzzleViewItem>(screen.layout).map { it.progress }.distinct())
    }
}
