package app.fragments.words.stats

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.Durations
import app.evsator.ProgressRecord2
import app.layouts.StyledTextView
import app.fragments.words.WordsServer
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
 * The word statistics (StatsViewPagerFragment, as the words screen opens it; its first tab is
 * StatFragment): the four word lists and the training history are asked for, and once all five
 * have come the screen shows the card (its period's figures from the training data's stats), one
 * row a list (each list as an object's "words"), then the history.
 */
@RunWith(RobolectricTestRunner::class)
class WordStatsLoadTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() {
        server.close()
        DictionaryRepository.trainingData = null
        AppActions.activity = null
    }

    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    @Test
    fun theFivePartsAreAskedAndShownOnceAllHaveCome() {
        server.answer("/api/v2/words/training/completed-words", 200, """{"words":[{"id":1,"wordId":11,"word":"cat","translation":"кошка"}]}""")
        server.answer("/api/v2/words/training/ready-words", 200, """{"words":[{"id":2,"wordId":12,"word":"dog","translation":"собака"}]}""")
        server.answer("/api/v2/words/training/wait-words", 200, """{"words":[]}""")
        server.answer("/api/v2/words/training/new-words", 200, """{"words":[{"id":3,"wordId":13,"word":"owl","translation":"сова"}]}""")
        server.answer("/api/v2/words/training/history", 200,
            """{"allHistory":[{"start_ts":1765000000,"end_ts":1765000300,"repetition_type":"new_words","allError":2,"words":["owl"]}]}""")
        // the card's figures: the training data's stats (all, month, week of each group)
        DictionaryRepository.trainingData = ProgressRecord2().apply {
            owner = AppUtils.decodeFromJson("""{"tiny":{"hrs":7,"mins":2,"secs":1},"short":{"hrs":5},"medium":{"hrs":4},"long":{"hrs":3}}""", Durations.Companion.serializer()) as Durations?
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = StatsViewPagerFragment()
        Strings.pushFragment(activity.supportFragmentManager, pager)
        // the first tab (ViewPager2 tags its pages "f" + position)
        val page = { pager.childFragmentManager.findFragmentByTag("f0") as StatFragment? }
        LocalServer.awaitMain { page()?.view != null && page()!!.peRecyclerView.itemsCount > 0 }

        assertEquals(setOf("completed-words", "ready-words", "wait-words", "new-words", "history"),
            server.requests.map { it.path.substringAfterLast('/') }.filter { it.endsWith("words") || it == "history" }.toSet())
        val rows = page()!!.peRecyclerView.items.map { it.data }
        assertEquals(6, rows.size)
        assertEquals(listOf(listOf("cat"), listOf("dog"), emptyList(), listOf("owl")),
            rows.subList(1, 5).map { row -> (row as WordsViewItem.Data).words.map { it.word } })
        val history = (rows[5] as TrainingHistoryViewItem.Data).history.single()
        assertEquals(listOf("owl"), history.words)
        assertEquals(2, history.allError)
        val card = views(page()!!.view as ViewGroup).filterIsInstance<StatsViewItem>().single()
        assertEquals(listOf("7", "5", "4", "3"), views(card).filterIsInstance<StyledTextView>().map { it.text.toString() }.filter { it.all(Char::isDigit) })
    }
}
