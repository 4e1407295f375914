package app.fragments.crosswords

import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.CrosswordInfo
import app.evsator.ItemDetails
import app.fragments.GameScreens
import app.layouts.LabeledButtonView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A finished crossword's words: the rating pager's "game details" label (CrosswordsRatingViewPagerFragment) opens
 * CrosswordsFinishedWordsViewPagerFragment, whose two tabs list the solved and the unsolved words, each numbered.
 */
@RunWith(RobolectricTestRunner::class)
class CrosswordsFinishedWordsTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theSolvedAndUnsolvedWordsAreShownApart() {
        val info = AppUtils.decodeFromJson("""{"points":[{"points":1}],"crossword":{"id":9,"rows":3,"columns":3,
            "words":[{"id":1,"isComplete":true,"isByRow":true,"addedWord":"CAT","translation":"кот","cells":[{"row":0,"col":0},{"row":0,"col":1},{"row":0,"col":2}]},
                {"id":2,"isByRow":false,"addedWord":"CUP","translation":"чашка","cells":[{"row":0,"col":0},{"row":1,"col":0},{"row":2,"col":0}]}],
            "crosswordWithWord":[["C","A","T"],["U",null,null],["P",null,null]],"userCharsInCrosswords":[["c","a","t"],["","",""],["","",""]]}}""",
            CrosswordInfo.serializer()) as CrosswordInfo
        screens.open(CrosswordsRatingViewPagerFragment(info.crossword!!))
        screens.views<LabeledButtonView>().single().label!!.performClick()
        screens.frames()

        val pager = screens.top() as CrosswordsFinishedWordsViewPagerFragment
        val pages = pager.childFragmentManager.fragments.filterIsInstance<CrosswordsFinishedWordsListFragment>()
        val words = pages.map { page -> page.words.map { (it as ItemDetails).word to it.number } }
        assertEquals(setOf(listOf("CAT" to 1), listOf("CUP" to 1)), words.toSet())
        assertEquals(2, pages.size)
    }
}
