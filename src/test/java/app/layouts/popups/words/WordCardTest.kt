package app.layouts.popups.words

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.words.WordsServer
import app.layouts.CachedImageView
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewItems.WordViewItem
import app.layouts.popups.CollectionCreatedPopup
import app.layouts.popups.PopupManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A word's card (WordMaxiPopup, as a word row of a list opens it): the word is asked for with GET
 * /words/dictionary/words (its text and translation in the query), and the card's "to dictionary"
 * button sends that word to the dictionary through AddWordPopup.
 */
@RunWith(RobolectricTestRunner::class)
class WordCardTest {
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
    fun theWordIsAskedForShownAndAddedToTheDictionary() {
        server.answer("/api/v2/words/dictionary/words?word=cat&translation=%D0%BA%D0%BE%D1%88%D0%BA%D0%B0", 200,
            """{"Word":{"id":11,"word":"cat","translation":"кошка","part_of_speech":"noun"}}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        WordViewItem.showMaxiPopup("cat", "", 0, "кошка", View(activity))
        shadowOf(Looper.getMainLooper()).idle()
        val card = PopupManager.instance.popups.filterIsInstance<WordMaxiPopup>().single()
        // the "to dictionary" button gets its action once the word has come
        LocalServer.awaitMain { views(card).filterIsInstance<LabeledButtonView>().any { it.buttonTapCallback != null } }
        val toDictionary = views(card).filterIsInstance<LabeledButtonView>().single { it.buttonTapCallback != null }
        assertEquals(View.VISIBLE, toDictionary.button.visibility)
        assertEquals(1, server.requests.count { it.path == "/api/v2/words/dictionary/words" })

        toDictionary.button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val add = PopupManager.instance.popups.filterIsInstance<AddWordPopup>().single()
        // the round icon buttons: the top's close, the "new collection" plus, then the "my dictionary" plus
        views(add).filterIsInstance<LineContainerLayout>()
            .filter { it.hasOnClickListeners() && it.childCount == 1 && it.getChildAt(0) is CachedImageView }[2].performClick()
        LocalServer.awaitMain { PopupManager.instance.popups.any { it is CollectionCreatedPopup } }
        assertTrue("\"cat\"" in server.requests.single { it.method == "POST" && it.path == "/api/v2/words/dictionary/words" }.body)
    }
}
