/*
 * Goes from the word collections list to a section's sub-list and on to one collection's content,
 * inside a MainActivity built by Robolectric, with WordsServer answering the collections and exams
 * endpoints. After each tap the main looper is idled so the fragment transaction commits before
 * the top fragment is cast to the type the step expects. Both canned collections carry the same
 * parent, so the section that is opened should list both of them, in the order given.
 */
package app.fragments.lists.telteRen

import android.os.Looper
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.CollectionType
import app.evsator.DictionaryCollectionPreview
import app.fragments.words.WordsServer
import app.fragments.words.collections.CollectionContentListFragment
import app.fragments.words.collections.CollectionsListFragment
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
 * A theme's collections (DictionaryCollectionsSubListFragment, as tapping a section of the word
 * collections opens it): every collection of the section is listed, and a free one opens its
 * content (CollectionContentListFragment).
 */
@RunWith(RobolectricTestRunner::class)
class CollectionsSubListTest {
    /**
     * Its url is given to ApiClient in setUp, so the app's requests reach this server.
     */
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // Cleared so words left pending by an earlier test do not change what the screens show.
        DictionaryRepository.pendingWords = null
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun aSectionListsItsCollectionsAndOneOpens() {
        server.answer("/api/v2/words/collections/user", 200, """[
            {"id":6,"title_ru":"кошки","count":12,"parent":"animals","parentTitle":"Животные","is_free":1},
            {"id":7,"title_ru":"птицы","count":9,"parent":"animals","parentTitle":"Животные","is_free":1}]""")
        // An empty exam list is served alongside the collections.
        server.answer("/api/v2/words/exams", 200, """{"allExams":[]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the work that the activity's startup posted before a fragment is pushed onto it.
        shadowOf(Looper.getMainLooper()).idle()
        val collections = CollectionsListFragment(CollectionType.WORDS, false)
        Strings.pushFragment(activity.supportFragmentManager, collections)
        LocalServer.awaitMain { collections.view != null && collections.peRecyclerView.itemsCount > 0 }

        // The last row is taken as the section; tapping it pushes
        // DictionaryCollectionsSubListFragment.
        collections.peRecyclerView.items.last().tapCallback()
        shadowOf(Looper.getMainLooper()).idle()
        val section = activity.supportFragmentManager.fragments.last() as DictionaryCollectionsSubListFragment
        LocalServer.awaitMain { section.peRecyclerView.itemsCount > 0 }
        val listed = section.peRecyclerView.items.map { it.data as DictionaryCollectionPreview }
        assertEquals(listOf("кошки", "птицы"), listed.map { it.titleRu })

        // Index 1 is the second collection, so its content screen must show exactly that one
        // preview, and its title is checked.
        section.peRecyclerView.items[1].tapCallback()
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.supportFragmentManager.fragments.last() as CollectionContentListFragment
        LocalServer.awaitMain { content.view != null && content.peRecyclerView.itemsCount == 1 }
        assertEquals("птицы", (content.peRecyclerView.items.single().data as DictionaryCollectionPreview).titleRu)
    }
}
