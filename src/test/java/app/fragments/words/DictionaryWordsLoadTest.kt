/*
 * Opens DictionaryWordsListFragment in a real MainActivity against a local server. The server
 * returns two filled pages of words and an empty third page. The tests check which pages are asked
 * for, a delete made through the edit panel and its confirmation dialog, and the start-training
 * button. openList is the shared setup each test runs after registering any extra answers; words
 * reads the shown word strings back from the rows. The repository's words and trainingData are
 * static, so they are cleared around each test.
 */
package app.fragments.words

import android.app.AlertDialog
import android.os.Looper
import android.view.ViewGroup
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.DictionaryWord
import app.evsator.ProgressRecord2
import app.quiz.DictionaryElementItem
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The dictionary's word list (DictionaryWordsListFragment, as the dictionary's pager opens it):
 * GET /words/dictionary/words is asked page by page until an empty page, each word becomes a row;
 * a row picked in edit mode and deleted goes to DELETE /words/dictionary/words and leaves the dictionary.
 */
@RunWith(RobolectricTestRunner::class)
class DictionaryWordsLoadTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        DictionaryRepository.words.clear()
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
        // The training test stores a ProgressRecord2 here; it is reset so later tests start
        // without it.
        DictionaryRepository.trainingData = null
    }

    private fun openList(): DictionaryWordsListFragment {
        // Three words over two pages, then an empty page 3. The list is expected to stop after the
        // empty page, so no answer exists for page=4.
        server.answer("/api/v2/words/dictionary/words?page=1", 200,
            """{"entries":[{"id":1,"wordId":11,"word":"cat","translation":"кошка","wordAddTimestamp":3},
                           {"id":2,"wordId":12,"word":"dog","translation":"собака","wordAddTimestamp":2}]}""")
        server.answer("/api/v2/words/dictionary/words?page=2", 200,
            """{"entries":[{"id":3,"wordId":13,"word":"owl","translation":"сова","wordAddTimestamp":1}]}""")
        server.answer("/api/v2/words/dictionary/words?page=3", 200, """{"entries":[]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = DictionaryWordsListFragment()
        Strings.pushFragment(activity.supportFragmentManager, screen)

        // Three rows means both filled pages were applied; the empty page 3 adds none.
        LocalServer.awaitMain { screen.view != null && screen.peRecyclerView.itemsCount == 3 }
        return screen
    }

    private fun words(screen: DictionaryWordsListFragment) =
        screen.peRecyclerView.items.map { ((it.data as DictionaryElementItem).dictionaryElement as DictionaryWord).word }

    @Test
    fun everyPageIsAskedAndEachWordBecomesARow() {
        val screen = openList()
        // The queries come from the request log in arrival order, so the pages must be asked one
        // after another: 1, 2, 3.
        assertEquals(listOf("page=1", "page=2", "page=3"),
            server.requests.filter { it.path == "/api/v2/words/dictionary/words" }.map { it.query })
        assertEquals(setOf("cat", "dog", "owl"), words(screen).toSet())
    }

    @Test
    fun aDeletedWordIsSentAndLeavesTheDictionary() {
        // Answer for the DELETE, registered before openList just like the page answers.
        server.answer("/api/v2/words/dictionary/words", 200, "{}")
        val screen = openList()
        // the pager's edit popup turns edit mode on; a tap on a row highlights it
        screen.enableEditMode()
        screen.peRecyclerView.items.map { it.data as DictionaryElementItem }
            .single { (it.dictionaryElement as DictionaryWord).word == "dog" }.setHighlighted(true)
        // the selected panel: the "select all" row, then the buttons row (delete first)
        ((screen.topLayout.getChildAt(1) as ViewGroup).getChildAt(0)).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The wait is on the repository rather than the request, so both the send and the local
        // removal are done before the asserts.
        LocalServer.awaitMain { DictionaryRepository.words.none { it.word == "dog" } }

        val sent = server.requests.single { it.method == "DELETE" }
        assertEquals("/api/v2/words/dictionary/words", sent.path)
        // words%5B%5D is the URL-encoded form of words[]; the picked row goes as one words[]
        // entry, by its word text, not by its id.
        assertEquals("words%5B%5D=dog", sent.query)
        assertEquals(setOf("cat", "owl"), words(screen).toSet())
        assertEquals(setOf("cat", "owl"), DictionaryRepository.words.map { it.word }.toSet())
    }

    @Test
    fun startTrainingOpensTheTrainingOfTheWordsReadyToRepeat() {
        // With this training data set before the list opens, the bottom action button is expected
        // to start the training of type old_words.
        DictionaryRepository.trainingData = ProgressRecord2().apply { startPosition = 2 }
        val screen = openList()
        screen.bottomActionLayout!!.button.performClick()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/words/training" } }
        // rType is the only query parameter of the training request.
        assertEquals("rType=old_words", server.requests.single { it.path == "/api/v2/words/training" }.query)
    }
}
