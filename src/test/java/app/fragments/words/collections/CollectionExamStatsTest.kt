/*
 * Opens a user collection from CollectionsListFragment against a WordsServer and checks that its
 * screen shows the exam counted for it. The collections list and /words/exams are answered before
 * the activity is built, the test taps the collection's row action, and then it waits until an
 * ExamStatsViewItem is drawn on the pushed CollectionContentListFragment. It then reads every
 * TextView under that view.
 */
package app.fragments.words.collections

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.actions.CollectionData
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.CollectionType
import app.fragments.words.WordsServer
import app.layouts.PERecyclerViewItems.ExamStatsViewItem
import localization.Strings
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A collection of the user's own (in the dictionary), opened from the word collections: its screen
 * shows, below its card, its trainings as /words/exams gave them (ExamStatsViewItem: how many
 * times, and the last date).
 */
@RunWith(RobolectricTestRunner::class)
class CollectionExamStatsTest {
    /**
     * A new server per test method, so each test has its own port and request list.
     */
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // Cleared because the repository is shared across tests and the list must load again from
        // this server.
        DictionaryRepository.pendingWords = null
    }

    @After
    fun tearDown() {
        server.close()
        // The activity is held in a global, so it is released after each test.
        AppActions.activity = null
    }

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    @Test
    fun theUsersCollectionShowsItsTrainings() {
        // One user collection, id 5, already in the dictionary as "5".
        server.answer("/api/v2/words/collections/user", 200, """[
            {"id":5,"title_ru":"мои слова","count":20,"inDictionaryId":"5","is_free":1}]""")
        // The exam's ids_set holds "5", the same value as the collection's inDictionaryId, and it
        // carries a repeat count of 3 and a last repetition timestamp.
        server.answer("/api/v2/words/exams", 200,
            """{"allExams":[{"id":9,"count_repeat":3,"last_repetition":"2026-12-01 10:00:00","ids_set":["5"]}]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = CollectionsListFragment(CollectionType.WORDS, false)
        Strings.pushFragment(activity.supportFragmentManager, screen)
        // The list fills after its GET, so the wait is for a first row.
        LocalServer.awaitMain { screen.view != null && screen.peRecyclerView.itemsCount > 0 }

        (screen.peRecyclerView.items[0].data as CollectionData).items[1].tapCallback()
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.supportFragmentManager.fragments.last() as CollectionContentListFragment
        // The stats row appears only once the exams answer is in, so the wait is for that view and
        // not just for the screen.
        LocalServer.awaitMain { content.view != null && all(content.layout).any { it is ExamStatsViewItem } }
        val texts = all(all(content.layout).first { it is ExamStatsViewItem }).filterIsInstance<TextView>().map { it.text.toString() }
        // The timestamp is expected as day.month.year without its time, next to the count 3; on
        // failure the message lists every text found.
        assertTrue(texts.toString(), texts.containsAll(listOf("3", "01.12.2026")))
    }
}
