package app.fragments.words

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.DictionaryWord
import app.layouts.LineContainerLayout
import app.layouts.CachedImageView
import app.layouts.popups.PopupManager
import app.layouts.popups.words.AddWordPopup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Adding words to the dictionary (AddWordPopup, as a word list's "add all words" button opens it):
 * the plus of the "my dictionary" row sends each word to POST /words/dictionary/words and, once
 * accepted, they are in the dictionary and the popup gives way to the "dictionary updated" one.
 */
@RunWith(RobolectricTestRunner::class)
class AddWordTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        DictionaryRepository.words.clear()
        DictionaryRepository.pendingWords = null
    }

    @After
    fun tearDown() {
        server.close()
        PopupManager.instance.popups.clear()
        AppActions.activity = null
    }

    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    @Test
    fun theWordsAreSentAndKeptInTheDictionary() {
        server.answer("/api/v2/words/dictionary/words", 200, """{"id":7,"wordId":13,"word":"owl","translation":"сова"}""")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val owl = DictionaryWord().apply { word = "owl"; translation = "сова" }
        val popup = AddWordPopup(listOf<Any>(owl))
        PopupManager.instance.showPopup(popup)
        shadowOf(Looper.getMainLooper()).idle()

        // the round icon buttons: the top's close, the "new collection" plus, then the "my dictionary" plus
        val buttons = views(popup).filterIsInstance<LineContainerLayout>()
            .filter { it.hasOnClickListeners() && it.childCount == 1 && it.getChildAt(0) is CachedImageView }
        assertEquals(3, buttons.size)
        buttons[2].performClick()
        LocalServer.awaitMain { popup !in PopupManager.instance.popups }

        val sent = server.requests.single { it.path == "/api/v2/words/dictionary/words" }
        assertEquals("POST", sent.method)
        assertEquals("""{"word":"owl","translation":"сова"}""", sent.body)
        assertEquals(listOf("owl"), DictionaryRepository.words.map { it.word })
        assertEquals(1, PopupManager.instance.popups.size)
    }
}
