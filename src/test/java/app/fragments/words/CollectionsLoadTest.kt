/*
 * Loads the words collections list from the local server and checks how the answers are grouped
 * into sections and how training data is merged into the user's own collection. One collection
 * without a parent and two that share the parent animals give two sections. The exam whose ids_set
 * names collection 5 fills that collection's training fields in DictionaryRepository.pendingWords.
 * The last step taps a free collection and expects a content screen whose only item is that
 * collection.
 */
package app.fragments.words

import android.os.Looper
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.actions.CollectionData
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.CollectionType
import app.evsator.DictionaryCollectionPreview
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
 * The word collections (CollectionsListFragment, as the collections pager opens it): GET
 * /words/collections/user and /words/exams (the trainings) are read, the list shows the user's
 * collections first, then one section a theme, and a free collection's card opens its screen.
 */
@RunWith(RobolectricTestRunner::class)
class CollectionsLoadTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // pendingWords is read at the end, so it starts as null to show that this load filled it.
        DictionaryRepository.pendingWords = null
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun theUsersCollectionsComeFirstThenOneSectionATheme() {
        server.answer("/api/v2/words/collections/user", 200, """[
            {"id":5,"title_ru":"мои слова","count":20,"inDictionaryId":"5"},
            {"id":6,"title_ru":"кошки","count":12,"parent":"animals","parentTitle":"Животные","is_free":1},
            {"id":7,"title_ru":"птицы","count":9,"parent":"animals","parentTitle":"Животные","is_free":1}]""")
        // ids_set links the exam to collection 5, by its id as a string. count_repeat and
        // last_repetition become that collection's training count and last date.
        server.answer("/api/v2/words/exams", 200,
            """{"allExams":[{"id":9,"count_repeat":3,"last_repetition":"2026-12-01 10:00:00","ids_set":["5"]}]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = CollectionsListFragment(CollectionType.WORDS, false)
        Strings.pushFragment(activity.supportFragmentManager, screen)
        LocalServer.awaitMain { screen.view != null && screen.peRecyclerView.itemsCount > 0 }

        // Only paths under /api/v2/words are compared, so the activity's other start-up requests
        // do not matter; the list also shows collections requested before exams.
        assertEquals(listOf("/api/v2/words/collections/user", "/api/v2/words/exams"), server.requests.map { it.path }.filter { it.startsWith("/api/v2/words") })
        val sections = screen.peRecyclerView.items.map { it.data as CollectionData }
        // The collection without a parent goes under the localized my_collections title, and the
        // others are grouped by parentTitle.
        assertEquals(listOf(Strings.getString("my_collections"), "Животные"), sections.map { it.title })
        // the user's section starts with the "create a collection" card
        val titles = sections.map { s -> s.items.map { (it.data as DictionaryCollectionPreview).titleRu } }
        // The empty first title belongs to the create card, which has no Russian title.
        assertEquals(listOf(listOf("", "мои слова"), listOf("кошки", "птицы")), titles)
        val mine = DictionaryRepository.pendingWords!!.single { it.id == 5 }
        assertEquals(3, mine.trainingsCount)
        // examId is the exam's numeric id 9 held as a string.
        assertEquals("9", mine.examId)
        // The date part of last_repetition is rewritten as day.month.year, and the time is
        // dropped.
        assertEquals("01.12.2026", mine.trainingLastDate)

        // a free collection's card opens its own screen, headed by the collection
        sections[1].items[1].tapCallback()
        // Idling runs the fragment transaction, so the content screen is the last fragment when it
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.supportFragmentManager.fragments.last() as CollectionContentListFragment
        // Waits for exactly one item, because the single call below would fail on more.
        LocalServer.awaitMain { content.view != null && content.peRecyclerView.itemsCount == 1 }
        assertEquals("птицы", (content.peRecyclerView.items.single().data as DictionaryCollectionPreview).titleRu)
    }
}
