/*
 * Checks that adding a word updates the open popups in place. Both tests stub the word lookup and
 * the POST to the dictionary words path, build MainActivity and open a popup. One test follows the
 * card's "to dictionary" button through AddWordPopup, and the other taps the tapped word's add
 * toggle. Each then waits for the added-state view to appear. DictionaryRepository's static words
 * and pendingWords are reset in setUp so that no word counts as already added.
 */
package app.layouts.popups.words

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.buttons.DictionaryToggleButton
import app.fragments.words.WordsServer
import app.layouts.CachedImageView
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewItems.WordViewItem
import app.layouts.SpanTouchInfo
import app.layouts.WordProgressView
import app.layouts.WordStatsView
import app.layouts.popups.PopupManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A word added from its card shows its "added" state at once, without a dictionary reload: the
 * word card (WordMaxiPopup) swaps its "to dictionary" button for the word's progress, the tapped
 * word's popup (WordMiniPopup) its "add" toggle for the word's training stats (the repository lists
 * the card's word once the server has taken it).
 */
@RunWith(RobolectricTestRunner::class)
class WordAddedStateTest {
    /**
     * Stub server with canned answers per path and a record of the requests it received.
     */
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // Emptied in setUp so the word doesn't start as already in the dictionary, which would
        // hide the add controls this test taps.
        DictionaryRepository.words.clear()
        DictionaryRepository.pendingWords = null
    }

    @After
    fun tearDown() {
        // The repository's words are cleared again in tearDown, because adding the word here fills
        // them and later tests expect them empty.
        server.close()
        PopupManager.instance.popups.clear()
        AppActions.activity = null
        DictionaryRepository.words.clear()
    }

    /**
     * Depth-first list of all descendants, each view before its children, not including the group
     * itself.
     */
    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    @Test
    fun theCardShowsTheWordAddedFromIt() {
        // The card looks the word up by its text and its percent-encoded translation. The answer
        // gives the word id 11.
        server.answer("/api/v2/words/dictionary/words?word=cat&translation=%D0%BA%D0%BE%D1%88%D0%BA%D0%B0", 200,
            """{"Word":{"id":11,"word":"cat","translation":"кошка","part_of_speech":"noun"}}""")
        // Answer to the add request: an entry with id 7 for wordId 11.
        server.answer("/api/v2/words/dictionary/words", 200, """{"id":7,"wordId":11,"word":"cat","translation":"кошка"}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Opens the card the way a word row does, with an empty second argument and 0 as the
        // third.
        WordViewItem.showMaxiPopup("cat", "", 0, "кошка", View(activity))
        shadowOf(Looper.getMainLooper()).idle()
        val card = PopupManager.instance.popups.filterIsInstance<WordMaxiPopup>().single()
        // The button gets its callback only after the lookup answer has arrived, so the test waits
        // for it before searching.
        LocalServer.awaitMain { views(card).filterIsInstance<LabeledButtonView>().any { it.buttonTapCallback != null } }
        val toDictionary = views(card).filterIsInstance<LabeledButtonView>().single { it.buttonTapCallback != null }

        // Opens AddWordPopup; the looper is then idled so the popup is on the stack before it is
        // looked up.
        toDictionary.button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val add = PopupManager.instance.popups.filterIsInstance<AddWordPopup>().single()
        // the round icon buttons: the top's close, the "new collection" plus, then the "my dictionary" plus
        views(add).filterIsInstance<LineContainerLayout>()
            .filter { it.hasOnClickListeners() && it.childCount == 1 && it.getChildAt(0) is CachedImageView }[2].performClick()
        // The progress view appears on the card without a reload, once the added word has been
        // taken.
        LocalServer.awaitMain { views(card).any { it is WordProgressView } }
        // INVISIBLE rather than GONE: the button keeps its place in the layout but is no longer
        // shown.
        assertEquals(View.INVISIBLE, toDictionary.button.visibility)
    }

    @Test
    fun theTappedWordsPopupShowsTheWordAddedFromIt() {
        // This popup looks the word up by its text, its postId and its pieceIndex taken from
        // SpanTouchInfo.
        server.answer("/api/v2/words/dictionary/words?word=cat&postId=77&pieceIndex=2", 200,
            """{"Word":{"id":11,"word":"cat","translation":"кошка","article":"a"}}""")
        server.answer("/api/v2/words/dictionary/words", 200, """{"id":7,"wordId":11,"word":"cat","translation":"кошка"}""")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Built from a touch on "cat" at piece 2 of post 77; the second argument is null.
        val popup = WordMiniPopup(SpanTouchInfo("cat", postId = "77", pieceIndex = 2), null)
        PopupManager.instance.showPopup(popup)
        LocalServer.awaitMain { views(popup).any { it is DictionaryToggleButton } }

        views(popup).filterIsInstance<DictionaryToggleButton>().single().performAction()
        // The stats view replacing the toggle is the sign that the popup has switched to the added
        // state.
        LocalServer.awaitMain { views(popup).any { it is WordStatsView } }
        // The toggle must be gone entirely, not just hidden alongside the stats.
        assertEquals(0, views(popup).count { it is DictionaryToggleButton })
    }
}
