/*
 * Opens the words tab against a WordsServer that answers the dictionary summary and the six
 * training-data requests, waits until the counts are drawn, then follows the repeat button into a
 * training. DictionaryRepository.trainingData is a shared cache, so it is cleared before the test
 * (the tab must load it again rather than reuse earlier data) and after it.
 */
package app.fragments.words

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.WordsStartFragment
import app.fragments.words.training.TrainingWordsWorkFragment
import app.layouts.LabelBox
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
 * The words tab (WordsStartFragment): it leaves its loader once the dictionary's summary
 * (DictionaryApiManager) and training data (the six answers DictionaryRepository.loadTrainingData
 * asks for) have come, shows the counts, and its "repeat" button starts a training.
 */
@RunWith(RobolectricTestRunner::class)
class WordsStartTest {
    /**
     * A separate server for each test method, with its own port and request list.
     */
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // Cleared so the tab's loader cannot finish on data left by another test.
        DictionaryRepository.trainingData = null
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
        DictionaryRepository.trainingData = null
    }

    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    @Test
    fun theTabShowsItsCountsAndRepeatStartsATraining() {
        server.answer("/api/v2/words/dictionary/summary", 200, """{"wordsCount":3,"wordsToRepeat":2,"newWordsCount":1}""")
        server.answer("/api/v2/words/training/ready-words/count", 200, """{"count":2}""")
        // The phrase and word counts are answered as bare numbers, while the training counts are
        // objects with a count field.
        server.answer("/api/v2/words/dictionary/phrases/count", 200, "4")
        server.answer("/api/v2/words/training/new-words/count", 200, """{"count":1}""")
        server.answer("/api/v2/words/dictionary/words/count", 200, "3")
        server.answer("/api/v2/words/training/settings", 200, """[{"count_words":10}]""")
        server.answer("/api/v2/words/training/stats", 200, """{"tiny":{"hrs":1,"mins":1,"secs":0}}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tab = WordsStartFragment()
        Strings.pushFragment(activity.supportFragmentManager, tab)
        // A lambda so that each poll reads the views again; the repeat box is found by its label
        // ending in the ready count " (2)", which appears only after the counts have loaded.
        val repeat = { views(tab.layout).filterIsInstance<LabelBox>().filter { it.text.endsWith(" (2)") } }
        LocalServer.awaitMain { tab.view != null && repeat().isNotEmpty() }

        val data = DictionaryRepository.trainingData!!
        // Traced from the answers: ready count 2 as startPosition, new count 1 as endPosition,
        // phrases 4 as totalCount, words 3 as completedCount, and count_words 10 from settings.
        assertEquals(listOf(2, 1, 4, 3, 10), listOf(data.startPosition, data.endPosition, data.totalCount, data.completedCount, data.status.countWords))
        repeat().single().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() asserts that the click pushed exactly one training screen.
        activity.supportFragmentManager.fragments.filterIsInstance<TrainingWordsWorkFragment>().single()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/words/training" } }
        // single() also asserts that only one list request went out; repeating ready words asks
        // with rType=old_words.
        assertEquals("rType=old_words", server.requests.single { it.path == "/api/v2/words/training" }.query)
    }
}
