/*
 * Covers two screens for a finished crossword's words. The first test opens the rating pager from
 * a decoded crossword, follows its single labeled button and finds two list pages among the
 * pager's child fragments. The second test builds one list page from a hand-made ItemDetails. It
 * checks the row's texts and that a row tap opens a WordMaxiPopup. It then adds the words through
 * AddWordPopup and waits for the dictionary POST.
 */
package app.fragments.crosswords

import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.CrosswordInfo
import app.evsator.ItemDetails
import app.fragments.GameScreens
import app.layouts.CachedImageView
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewItems.WordViewItem
import app.layouts.StyledTextView
import app.layouts.popups.PopupManager
import app.layouts.popups.words.AddWordPopup
import app.layouts.popups.words.WordMaxiPopup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URLDecoder

/**
 * A finished crossword's words: the rating pager's "game details" label (CrosswordsRatingViewPagerFragment) opens
 * CrosswordsFinishedWordsViewPagerFragment, whose two tabs list the solved and the unsolved words, each numbered;
 * a row shows its word and translation and opens the word's card, and "add all words" adds the words.
 */
@RunWith(RobolectricTestRunner::class)
class CrosswordsFinishedWordsTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        // Popups are not dismissed here; the second test clears the manager's list itself.
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theSolvedAndUnsolvedWordsAreShownApart() {
        // CAT is complete and CUP is not, so each tab should get one word.
        val info = AppUtils.decodeFromJson("""{"points":[{"points":1}],"crossword":{"id":9,"rows":3,"columns":3,
            "words":[{"id":1,"isComplete":true,"isByRow":true,"addedWord":"CAT","translation":"кот","cells":[{"row":0,"col":0},{"row":0,"col":1},{"row":0,"col":2}]},
                {"id":2,"isByRow":false,"addedWord":"CUP","translation":"чашка","cells":[{"row":0,"col":0},{"row":1,"col":0},{"row":2,"col":0}]}],
            "crosswordWithWord":[["C","A","T"],["U",null,null],["P",null,null]],"userCharsInCrosswords":[["c","a","t"],["","",""],["","",""]]}}""",
            CrosswordInfo.serializer()) as CrosswordInfo
        // Only the crossword is passed on, so its words come from the decoded info, not from the
        // server.
        screens.open(CrosswordsRatingViewPagerFragment(info.crossword!!))
        screens.views<LabeledButtonView>().single().label!!.performClick()
        // Lets the pager attach its child pages before they are read.
        screens.frames()

        val pager = screens.top() as CrosswordsFinishedWordsViewPagerFragment
        val pages = pager.childFragmentManager.fragments.filterIsInstance<CrosswordsFinishedWordsListFragment>()
        // Numbers start again at 1 on each page, so CAT and CUP are both number 1.
        val words = pages.map { page -> page.words.map { (it as ItemDetails).word to it.number } }
        // Compared as a set, since the order of the two pages is not fixed here.
        assertEquals(setOf(listOf("CAT" to 1), listOf("CUP" to 1)), words.toSet())
        assertEquals(2, pages.size)
    }

    @Test
    fun eachRowShowsItsWordOpensItsCardAndAddAllAddsTheWords() {
        // Built by hand, so the list needs no request.
        val cat = ItemDetails().apply { word = "CAT"; translation = "кот" }
        screens.open(CrosswordsFinishedWordsListFragment(true, listOf(cat)))
        screens.frames()
        val row = screens.views<WordViewItem>().single()
        // The row's texts are the word, then its translation.
        assertEquals(listOf("CAT", "кот"), screens.all(row).filterIsInstance<StyledTextView>().map { it.text.toString() })
        row.performClick()
        assertEquals(true, PopupManager.instance.popups.any { it is WordMaxiPopup })
        // Emptying the list leaves the add popup as the only AddWordPopup found next.
        PopupManager.instance.popups.clear()

        // The page's single labeled button is "add all words".
        screens.views<LabeledButtonView>().single().button.performClick()
        val popup = PopupManager.instance.popups.filterIsInstance<AddWordPopup>().single()
        // the round icon buttons: the top's close, the "new collection" plus, then the "my dictionary" plus
        screens.all(popup).filterIsInstance<LineContainerLayout>()
            .filter { it.hasOnClickListeners() && it.childCount == 1 && it.getChildAt(0) is CachedImageView }[2].performClick()
        // The add is sent as a POST under /words/dictionary.
        LocalServer.awaitMain { server.requests.any { it.method == "POST" && it.path.startsWith("/api/v2/words/dictionary") } }
        val sent = server.requests.filter { it.path.startsWith("/api/v2/words/dictionary") }.map { URLDecoder.decode(it.body, "UTF-8") }
        // The decoded body holds the word's text, and never the ItemDetails class name a printed
        // object would carry.
        assertEquals(true, sent.any { "CAT" in it } && sent.none { "ItemDetails" in it })
    }
}
