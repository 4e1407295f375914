package app.fragments.lists.downloads

import android.widget.TextView
import app.actions.CollectionData
import app.api.LocalServer
import app.billing.AppActions
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.fragments.GameScreens
import app.evsator.ExercisePreview
import app.fragments.vp.VideopuzzleDescriptionFragment
import app.layouts.FilterBar
import app.layouts.ItemRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The saved content (DownloadsPrimaryListFragment, as the profile menu opens it): a video puzzle
 * whose preview and video are kept in the cache (the video under the puzzle's id) is listed under
 * its kind, one whose video is not kept is not, and its cell opens the puzzle by its slug; in the
 * list of one kind, the filter lists the saved content of the tapped kind.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadsListTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
        CacheManager.cacheFiles.clear() // the object outlives each test: the last test's saved content is listed too
    }

    @Test
    fun aSavedVideopuzzleIsListedAndOpens() {
        CacheManager.saveEntry(ImageCacheType.VIDEOPUZZLE_PREVIEW_INFO, """{"id":"5","name":"cats","title":"Cats"}""", "5")
        CacheManager.saveEntry(ImageCacheType.VIDEOPUZZLE_VIDEO, "mp4", "5")
        CacheManager.saveEntry(ImageCacheType.VIDEOPUZZLE_PREVIEW_INFO, """{"id":"6","name":"dogs","title":"Dogs"}""", "6")
        val screen = DownloadsPrimaryListFragment()
        screens.open(screen)

        val rows = screens.views<ItemRecyclerView>(screen.layout).first().items.map { it.data as CollectionData }
        val puzzle = rows.flatMap { it.items }.single()
        screens.frames()
        assertTrue(screens.views<TextView>(screen.layout).any { it.text.toString() == "Cats" })
        puzzle.tapCallback()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/content/videopuzzles/cats" } }
        assertEquals(VideopuzzleDescriptionFragment::class.java, screens.top().javaClass)
    }

    /** A saved translation is found by its id too (its data file is kept under it). */
    @Test
    fun aSavedTranslationIsListed() {
        CacheManager.saveEntry(ImageCacheType.TRANSLATE_PREVIEW_INFO, """{"id":"9","name":"story","title":"Story"}""", "9")
        CacheManager.saveEntry(ImageCacheType.TRANSLATE_DATA, "{}", "9")
        val screen = DownloadsPrimaryListFragment()
        screens.open(screen)

        val rows = screens.views<ItemRecyclerView>(screen.layout).first().items.map { it.data as CollectionData }
        assertEquals(1, rows.flatMap { it.items }.size)
    }

    @Test
    fun theKindFilterListsThatKind() {
        CacheManager.saveEntry(ImageCacheType.VIDEOPUZZLE_PREVIEW_INFO, """{"id":"5","name":"cats","title":"Cats"}""", "5")
        CacheManager.saveEntry(ImageCacheType.VIDEOPUZZLE_VIDEO, "mp4", "5")
        CacheManager.saveEntry(ImageCacheType.EXERCISE_PREVIEW_INFO, """{"id":"7","name":"verbs","title":"Verbs"}""", "7")
        CacheManager.saveEntry(ImageCacheType.EXERCISE_VIDEO, "mp4", "7")
        val screen = DownloadsPrimaryListFragment()
        screens.open(screen)
        screens.views<FilterBar>(screen.layout).single().filterButtons[1].performClick()
        val puzzles = screens.top() as DownloadsBaseFragment
        assertEquals("DownloadsSecondaryListFragment", puzzles.javaClass.simpleName)

        screens.views<FilterBar>(puzzles.layout).single().filterButtons[1].performClick()
        val shown = screens.views<ItemRecyclerView>(puzzles.layout).single().items.map { it.data }
        assertEquals(listOf("7"), shown.map { (it as? ExercisePreview)?.id })
    }

    /** A book is listed once all its audio files are kept (its stored description alone is not enough). */
    @Test
    fun aBookIsListedOnceAllItsAudioIsKept() {
        CacheManager.saveEntry(ImageCacheType.BOOK_PREVIEW_INFO, """{"id":"77","name":"hobbit","title":"The Hobbit"}""", "77")
        CacheManager.saveEntry(ImageCacheType.BOOK_INFO, """{"id":"77","name":"hobbit","title":"The Hobbit","segmentsCount":2,
            "commentsCount":0,"audio":[{"file":"1.mp3","duration":2,"url":"u1"},{"file":"2.mp3","duration":2,"url":"u2"}],
            "annotation":[],"description":""}""", "77")
        CacheManager.saveEntry(ImageCacheType.BOOK_AUDIO, "mp3", "hobbit_1.mp3")
        val listed = {
            val screen = DownloadsPrimaryListFragment()
            screens.open(screen)
            screens.views<ItemRecyclerView>(screen.layout).firstOrNull()?.items.orEmpty().flatMap { (it.data as CollectionData).items }.size
        }
        assertEquals(0, listed())
        CacheManager.saveEntry(ImageCacheType.BOOK_AUDIO, "mp3", "hobbit_2.mp3")
        assertEquals(1, listed())
    }
}
