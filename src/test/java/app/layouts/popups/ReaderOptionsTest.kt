/*
 * Drives the reader's options popup end to end under Robolectric. A one-paragraph book is decoded
 * from JSON and opened in a ReaderFragment, and the reader's single row is read as
 * SentenceTextData before and after each option is used. The size option must store the new size
 * in preferences and also re-render the row. The translation option must do the same for hiding
 * the translation. Popups are found on PopupManager's stack, where the last entry is the one on
 * top.
 */
package app.layouts.popups

import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.buttons.PlusItem
import app.evsator.Book
import app.evsator.BookParagraphSerializer
import app.evsator.BookSerializer
import app.fragments.GameScreens
import app.fragments.reader.ReaderFragment
import app.layouts.LineContainerLayout
import app.quiz.SentenceTextData
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The reader's options (ReaderOptionsPopup): its text size row opens ReaderTextSizePopup, whose plus step is
 * saved (reader_text_size_key) and applied to the reader's rows; its translation row saves and applies hiding
 * the translation.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderOptionsTest {
    /**
     * One local server backs the GameScreens helper for the whole test instance, and tearDown
     * closes it.
     */
    private val server = LocalServer()
    private val screens = GameScreens(server)
    private val popups = PopupManager.getInstance()

    @After
    fun tearDown() {
        // Popups are dismissed and the static activity is cleared before the server closes, so the
        // next test doesn't find this test's popups or activity.
        popups.dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    /** The options' rows in order (text size, translation): the innermost clickable boxes. */
    private fun rows() = screens.all(popups.popups.last()).filterIsInstance<LineContainerLayout>()
        .filter { row -> row.hasOnClickListeners() && screens.all(row).none { it !== row && it is LineContainerLayout && it.hasOnClickListeners() } }

    /**
     * single() fails if the reader lists more than one item; the book here has exactly one
     * paragraph.
     */
    private fun shown(reader: ReaderFragment) = reader.peRecyclerView.items.single().data as SentenceTextData

    @Test
    fun theTextSizeAndTranslationAreSavedAndApplied() {
        val book = AppUtils.decodeFromJson("""{"id":"77","name":"Tolkien","title":"The Hobbit","duration":125,
            "segmentsCount":1,"commentsCount":0,"audio":[],"annotation":[],"description":""}""", BookSerializer)!!
        book.paragraphs.add(AppUtils.decodeFromJson("""{"segmentId":0,"start":0,"finish":60,"content":{"translation":"One"}}""",
            BookParagraphSerializer)!!)
        val reader = ReaderFragment(book)
        screens.open(reader)
        // Starting state: size 20 with the translation visible, before any option is touched.
        assertEquals(SentenceTextData(20f, true, book.paragraphs[0]), shown(reader))

        reader.onOptionsPressed()
        // Index 0 is the text size row, because rows() keeps the innermost clickable rows in their
        // on-screen order.
        rows()[0].performClick()
        val sizes = popups.popups.last() as ReaderTextSizePopup
        screens.all(sizes).filterIsInstance<PlusItem>().single().performAction()
        // One plus press takes the size from 20 to 23. The 0f default makes a missing key fail
        // rather than pass.
        assertEquals(23f, Strings.getPreferences()!!.getFloat("reader_text_size_key", 0f))
        assertEquals(23f, shown(reader).textSize)

        // The size popup is closed and the options are reopened, so rows() reads the options popup
        // again rather than the size popup on top.
        popups.dismissAllPopups()
        reader.onOptionsPressed()
        rows()[1].performClick()
        // The default is true, so this passes only if false was actually written.
        assertFalse(Strings.getBoolean("reader_translate_visible_key", true))
        assertFalse(shown(reader).translateVisible)
    }
}
