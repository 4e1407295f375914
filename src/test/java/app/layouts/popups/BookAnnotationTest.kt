/*
 * Opens a book's description, starts its player popup, opens the contents from the player and taps
 * the second chapter. It then waits for the bound media service's player to reach that chapter's
 * start. setUp loads a signed-in profile before the activity is set up, so the screen is built
 * with the container the player bar needs. tearDown dismisses the popups and releases the player
 * so they do not carry over into the next test.
 */
package app.layouts.popups

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.books.BookDescriptionFragment
import app.layouts.CachedImageView
import app.layouts.LabeledButtonView
import app.ui.util.AbstractDecoder
import app.utils.media.MediaService
import app.utils.media.MediaServiceBinding
import com.puzzleenglish.main.R
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.PlayerHolder

/**
 * A book's contents (BookAnnotationPopup, from the player screen's contents button): each chapter of the book's
 * "annotation" is listed, and a tap on one moves the playing book to that chapter's start.
 */
@RunWith(RobolectricTestRunner::class)
class BookAnnotationTest {
    private val server = LocalServer()
    private lateinit var activity: MainActivity
    private lateinit var service: MediaService

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // The bound service whose player position is read at the end.
        service = MediaServiceBinding.bind()
        // the player bar sits in the container a signed-in user's screen has
        val start = Robolectric.buildActivity(MainActivity::class.java)
        // The activity is built but not set up, so AppActions has it while the profile loads.
        AppActions.activity = start.get()
        server.answer("/api/v2/users", 200, """{"id":42,"name":"Ann"}""")
        var loaded = false
        // Either callback ends the wait, so a failed profile load does not block forever.
        AbstractDecoder.getConfig().getUserProfile({ loaded = true }, { loaded = true })
        LocalServer.awaitMain { loaded }
        // setup runs only after the profile is in, so the screen is laid out for a signed-in user.
        activity = start.setup().get()
        AppActions.activity = activity
    }

    @After
    fun tearDown() {
        PopupManager.instance.dismissAllPopups()
        // Stops and releases the player shared across tests.
        PlayerHolder.release()
        server.close()
        AppActions.activity = null
    }

    /**
     * Unlike a child-only walk, this list starts with the view itself, then its descendants
     * depth-first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())

    @Test
    fun aChapterTapMovesThePlayerToIt() {
        // Two chapters in the same file; the second starts at timecodeGlobal 120, which the test
        // reads as seconds.
        server.answer("/api/v2/content/books/the-hobbit", 200, """{"id":"77","name":"Tolkien",
            "title":"The Hobbit","duration":300,"segmentsCount":2,"commentsCount":0,
            "audio":[{"file":"1.mp3","duration":300,"url":"https://cdn.test/b/1.mp3"}],
            "annotation":[{"title":"An Unexpected Party","timecodeGlobal":0,"file":"1.mp3"},
                {"title":"Roast Mutton","timecodeGlobal":120,"file":"1.mp3"}],"description":""}""")
        server.answer("/api/v2/process/books/77/segments", 200, """[
            {"segmentId":0,"start":0,"finish":120,"content":{"translation":"One"}},
            {"segmentId":1,"start":120,"finish":300,"content":{"translation":"Two"}}]""")
        val screen = BookDescriptionFragment("the-hobbit")
        Strings.pushFragment(activity.supportFragmentManager, screen)
        // Waits until both segments have become the book's paragraphs, which means the book and
        // its segments have loaded.
        LocalServer.awaitMain { screen.book?.paragraphs?.size == 2 }
        // Calls the single button's tap callback directly; this opens the player popup.
        views(screen.layout).filterIsInstance<LabeledButtonView>().single().buttonTapCallback!!.invoke()

        val player = PopupManager.instance.popups.filterIsInstance<PlayerPlaybackPopup>().single() // the book's hint may show over it
        // The contents button is found by its icon resource; the click goes to the icon's parent
        // view.
        views(player).filterIsInstance<CachedImageView>()
            .single { it.drawable != null && shadowOf(it.drawable).createdFromResId == R.drawable.ic_annotation }
            .let { it.parent as View }.performClick()
        val contents = PopupManager.instance.popups.last() as BookAnnotationPopup
        // Every clickable view holding the Roast Mutton text qualifies. The one with the fewest
        // descendants is the row itself, not an enclosing container.
        val chapter = views(contents).filter { it.hasOnClickListeners() && views(it).any { v -> v is android.widget.TextView && v.text == "Roast Mutton" } }
            .minBy { views(it).size }
        chapter.performClick()

        // 120 s in milliseconds: 120 × 1000 = 120_000.
        LocalServer.awaitMain { service.player!!.currentPosition == 120_000L }
    }
}
