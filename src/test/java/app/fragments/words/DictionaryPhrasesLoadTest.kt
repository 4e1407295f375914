/*
 * Checks that a phrases answer from the local server turns into rows of
 * DictionaryPhrasesListFragment inside a real MainActivity. Each row's data is read back as a
 * DictionaryElementItem wrapping a WordRecord. The server URL and the repository's phrases are set
 * before the test; the server and AppActions.activity are released after it.
 */
package app.fragments.words

import android.os.Looper
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.WordRecord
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

/**
 * The dictionary's phrase list (DictionaryPhrasesListFragment, the pager's second page): the phrases
 * of GET /words/dictionary/phrases (read as DictionaryPhrase, as the phrase cache is) become the
 * dictionary's phrases, one row each, with their text and translation.
 */
@RunWith(RobolectricTestRunner::class)
class DictionaryPhrasesLoadTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // Cleared so the two served phrases are the only ones present; leftovers would stop the
        // itemsCount == 2 wait from ever holding.
        DictionaryRepository.phrases.clear()
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun eachPhraseBecomesARow() {
        // Only the first item carries an audio field, so only id 5 is checked for audioUrl. The
        // JSON key translate is what the row exposes as translation.
        server.answer("/api/v2/words/dictionary/phrases", 200, """{"items":[
            {"id":5,"word":"at home","translate":"дома","audio":"https://cdn.test/a5.mp3"},
            {"id":6,"word":"on time","translate":"вовремя"}]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = DictionaryPhrasesListFragment()
        Strings.pushFragment(activity.supportFragmentManager, screen)
        // The wait is for exactly two rows, because the view exists before the answer has been
        // applied.
        LocalServer.awaitMain { screen.view != null && screen.peRecyclerView.itemsCount == 2 }

        val shown = screen.peRecyclerView.items.map { (it.data as DictionaryElementItem).dictionaryElement as WordRecord }
        // Compared as sets, so row order is not part of the check.
        assertEquals(setOf("at home" to "дома", "on time" to "вовремя"), shown.map { it.text to it.translation }.toSet())
        assertEquals("https://cdn.test/a5.mp3", shown.single { it.id == 5 }.audioUrl)
    }
}
