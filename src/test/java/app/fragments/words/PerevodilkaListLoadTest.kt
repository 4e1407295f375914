/*
 * Opens PerevodilkaListFragment in a real MainActivity against a local server that serves one page
 * of two pictures. It then checks the single request's query, the card titles in order, and that
 * both pictures end up in CacheManager. The server URL is pointed at the local server before the
 * test; the server and AppActions.activity are released after it.
 */
package app.fragments.words

import android.os.Looper
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.evsator.HtmlTextItem
import app.fragments.lists.PerevodilkaListFragment
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The picture translation archive (PerevodilkaListFragment): the first page of GET /games/perevodilka
 * (perPage 50) becomes one card per picture, and the pictures are kept in the cache.
 */
@RunWith(RobolectricTestRunner::class)
class PerevodilkaListLoadTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun eachPictureOfTheFirstPageBecomesACard() {
        // The single() on the request log below expects this to be the only archive request. With
        // total 2 and two items on page 1, no page 2 may be asked.
        server.answer("/api/v2/games/perevodilka", 200, """{"data":[
            {"title":"p7","body":"https://cdn.test/p7.jpg","subtitle":"Кот спит","rawText":"01-12-2026"},
            {"title":"p8","body":"https://cdn.test/p8.jpg","subtitle":"Пёс бежит","rawText":"02-12-2026"}],"meta":{"total":2}}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = PerevodilkaListFragment()
        Strings.pushFragment(activity.supportFragmentManager, screen)
        LocalServer.awaitMain { screen.view != null && screen.peRecyclerView.itemsCount == 2 }

        val asked = server.requests.single { it.path == "/api/v2/games/perevodilka" }
        // Query parameters are compared as a set, so their order is free.
        assertEquals(setOf("perPage=50", "page=1"), asked.query!!.split("&").toSet())
        // Titles are compared as a list, so the cards must keep the server's order.
        assertEquals(listOf("p7", "p8"), screen.peRecyclerView.items.map { (it.data as HtmlTextItem).title })
        // the loaded pictures are written to the cache in the background, each under its id
        LocalServer.awaitMain { listOf("p7", "p8").all { CacheManager.isCached(it, ImageCacheType.PEREVODILKA_PREVIEW_INFO) } }
    }
}
