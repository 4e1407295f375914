package app.fragments.tests

import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.ContinuationDispatcher
import app.evsator.TestPreview
import app.evsator.TestPreviewInfo
import app.fragments.GameScreens
import app.layouts.FilterBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The tests catalog's load, as TestsListFragment.startDownload asks for it: GET /testing/level-test
 * (a page of previews) is listed after the two built-in tests (the language test, "common", and
 * the vocabulary test), highest id first, without the fetched copies of the built-in ones.
 * Its filter bar (all / grammar / times / ...) shows only the tests of the tapped filter.
 */
@RunWith(RobolectricTestRunner::class)
class TestsCatalogTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // the loader's page cache sits in the running activity's files folder
        AppActions.activity = Robolectric.buildActivity(MainActivity::class.java).get()
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun theFetchedTestsFollowTheBuiltInOnes() {
        server.answer("/api/v2/testing/level-test", 200, """{"data":[{"id":"3","slug":"past","title":"Past tenses"},
            {"id":"10","slug":"articles","title":"Articles"},{"id":"4","slug":"common","title":"Duplicate"}],"meta":{"total":3}}""")
        var shown: List<TestPreview>? = null
        val loader = TestPreviewInfo.INSTANCE
        loader.load(this, "/testing/level-test", false, loader.limit,
            ContinuationDispatcher(1, loader, { previews: List<TestPreview> -> shown = previews }) as (Any?) -> Unit, {}, null)
        LocalServer.awaitMain { shown != null }

        assertEquals("perPage=300&page=1", server.requests.single().query)
        assertEquals(listOf("common", "vocabulary", "articles", "past"), shown!!.map { it.slug })
    }

    @Test
    fun aFilterShowsOnlyItsTests() {
        server.answer("/api/v2/testing/level-test", 200, """{"data":[{"id":"3","slug":"past-simple","title":"Past simple"},
            {"id":"10","slug":"articles","title":"Articles"}],"meta":{"total":2}}""")
        val screens = GameScreens(server)
        val list = TestsListFragment()
        screens.open(list)
        LocalServer.awaitMain { list.peRecyclerView.itemsCount > 0 }
        screens.views<FilterBar>(list.layout).single().filterButtons[2].performClick()
        assertEquals(listOf("past-simple"), list.peRecyclerView.items.map { (it.data as TestPreview).slug })
    }
}
