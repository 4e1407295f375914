/*
 * Drives the book screens against a local server. setUp loads a user profile before the activity
 * is set up. open answers the book and segment requests and pushes BookDescriptionFragment. Each
 * test then reads that screen, pushes a ReaderFragment over the loaded book, or starts playback
 * through the screen's single LabeledButtonView. Playback runs on the MediaService bound in setUp,
 * and playing reads the URI of its current item. tearDown dismisses popups and releases
 * PlayerHolder, so a popup or player from one test does not reach the next.
 */
package app.fragments.books

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.media3.common.Player
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.CacheManager
import app.callbacks2.MediaPlaybackController
import app.fragments.reader.ReaderFragment
import app.layouts.CachedImageView
import app.layouts.InteractiveTextView
import app.layouts.LabeledButtonView
import app.layouts.SentenceView
import app.layouts.popups.PlayerPlaybackPopup
import app.layouts.popups.PopupManager
import app.ui.util.AbstractDecoder
import app.utils.media.MediaService
import app.utils.media.MediaServiceBinding
import com.puzzleenglish.main.R
import localization.Strings
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import player.PlayerHolder

/**
 * Opening a book (BookDescriptionFragment): GET /content/books/<slug> is shown (description,
 * length), its pages of text are asked for in turn (/process/books/<id>/segments?offset=0, 30) and
 * kept in the book, and the reader (ReaderFragment) shows those paragraphs; listening to the end on the
 * player screen POSTs the book's progress (/process/books/<id>/progress).
 */
@RunWith(RobolectricTestRunner::class)
class BookOpenAndReadTest {
    private val server = LocalServer()
    private lateinit var activity: MainActivity
    /**
     * The playback tests read this service's player for the current item, the position and
     * playWhenReady.
     */
    private lateinit var service: MediaService

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        CacheManager.cacheFiles.clear() // the object outlives each test: the last test's saved pages and audio count too
        service = MediaServiceBinding.bind()
        // the player bar sits in the container a signed-in user's screen has
        val start = Robolectric.buildActivity(MainActivity::class.java)
        AppActions.activity = start.get()
        server.answer("/api/v2/users", 200, """{"id":42,"name":"Ann"}""")
        var loaded = false
        // Either callback ends the wait, so a failed load still lets setup go on.
        AbstractDecoder.getConfig().getUserProfile({ loaded = true }, { loaded = true })
        LocalServer.awaitMain { loaded }
        activity = start.setup().get()
        AppActions.activity = activity
    }

    @After
    fun tearDown() {
        PopupManager.instance.dismissAllPopups()
        PlayerHolder.release()
        server.close()
        AppActions.activity = null
    }

    /**
     * The view itself followed by all of its descendants, depth first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())

    /**
     * Sets the server's answers, then opens the screen. duration feeds both the book and the
     * default single audio file. pages is the HTTP status for every segments request, and first is
     * the first segment's content.
     */
    private fun open(duration: Int, audio: String = """[{"file":"1.mp3","duration":$duration,"url":"https://cdn.test/b/1.mp3"}]""",
                     pages: Int = 200, first: String = """{"translation":"One"}"""): BookDescriptionFragment {
        server.answer("/api/v2/content/books/the-hobbit", 200, """{"id":"77","name":"Tolkien",
            "title":"The Hobbit","duration":$duration,"segmentsCount":60,"commentsCount":0,
            "audio":$audio,"annotation":[],"description":"<p>A hobbit's trip</p>"}""")
        server.answer("/api/v2/process/books/77/segments", pages, """[
            {"segmentId":0,"start":0,"finish":60,"content":$first},
            {"segmentId":1,"start":60,"finish":125,"content":{"translation":"Two"}}]""")
        val screen = BookDescriptionFragment("the-hobbit")
        Strings.pushFragment(activity.supportFragmentManager, screen)
        // With a 200 the wait ends once both segments of a page are kept. With any other status it
        // ends as soon as the book loads, since no paragraphs arrive.
        LocalServer.awaitMain { screen.book?.paragraphs?.size == 2 || pages != 200 && screen.book != null }
        return screen
    }

    /**
     * Null until the player has a media item.
     */
    private fun playing() = service.player!!.currentMediaItem?.localConfiguration?.uri?.toString()

    @Test
    fun aBookIsShownAndItsPagesReadIntoTheReader() {
        val screen = open(125)

        // 60 paragraphs make two pages of 30: the second is asked for once the first is kept
        LocalServer.awaitMain { server.requests.count { it.path == "/api/v2/process/books/77/segments" } == 2 }
        val asked = server.requests.filter { "books" in it.path }
        assertEquals(listOf("/api/v2/content/books/the-hobbit", "/api/v2/process/books/77/segments",
            "/api/v2/process/books/77/segments"), asked.map { it.path })
        // The second page starts at offset 30, the size of the first page.
        assertEquals(listOf("offset=0", "offset=30"), asked.drop(1).map { it.query })
        val texts = views(screen.layout).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.toString(), "A hobbit's trip" in texts)
        // The 125-second duration shows as 02:05.
        assertTrue(texts.toString(), "02:05" in texts)
        // Exactly one LabeledButtonView, the one whose tap callback the playback tests invoke to
        // start the audio.
        assertEquals(1, views(screen.layout).filterIsInstance<LabeledButtonView>().size)

        val reader = ReaderFragment(screen.book!!)
        Strings.pushFragment(activity.supportFragmentManager, reader)
        LocalServer.awaitMain { reader.view != null }
        // Two items, matching the two segments the server answers.
        assertEquals(2, reader.peRecyclerView.itemsCount)
    }

    @Test
    fun listeningToTheEndKeepsTheProgress() {
        val screen = open(5)
        // Invokes the button's tap callback directly instead of sending a touch.
        views(screen.layout).filterIsInstance<LabeledButtonView>().single().buttonTapCallback!!.invoke()
        LocalServer.awaitMain { playing() != null }
        assertEquals("https://cdn.test/b/1.mp3", playing())
        // the player screen's "10 s forward" passes the end of this 5 s book (the book's hint may show over it)
        val popup = PopupManager.instance.popups.filterIsInstance<PlayerPlaybackPopup>().single()
        // Picks the forward button by the drawable resource it was created from, since several
        // image views sit in the popup.
        views(popup).filterIsInstance<CachedImageView>()
            .single { it.drawable != null && shadowOf(it.drawable).createdFromResId == R.drawable.ic_forward_10_seconds }.performClick()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/process/books/77/progress" } }

        val sent = JSONObject(server.requests.single { it.path == "/api/v2/process/books/77/progress" }.body)
        assertEquals("77", sent.getString("bookId"))
        // audioTime is the whole 5 s of the book, because the 10 s skip passes its end.
        assertEquals(5, sent.getInt("audioTime"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a finger finds its word where the text is drawn
    fun aWordOfTheTextOpensItsPopup() {
        val screen = open(125, first = """{"sentences":[{"pieces":[{"tokens":[{"text":"Hobbits","after":"."}]}]}],"translation":"Хоббиты."}""")
        val reader = ReaderFragment(screen.book!!)
        Strings.pushFragment(activity.supportFragmentManager, reader)
        // Waits until the reader has drawn at least one sentence row.
        LocalServer.awaitMain { reader.view != null && views(reader.layout).any { it is SentenceView } }
        val text = views(views(reader.layout).filterIsInstance<SentenceView>().first()).filterIsInstance<InteractiveTextView>().single()
        assertEquals("Hobbits.", text.text.toString())
        // a finger on the word, in the middle of its line
        val x = (text.layout.getLineLeft(0) + text.layout.getLineRight(0)) / 2
        val y = (text.layout.getLineTop(0) + text.layout.getLineBottom(0)) / 2f
        // A down and, 50 ms later, an up at the same point make a tap on the word.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        text.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/words/dictionary/words" } }
        // The dictionary lookup's query names the tapped word.
        assertTrue("word=Hobbits" in server.requests.single { it.path == "/api/v2/words/dictionary/words" }.query!!)
    }

    /** The player screen opened over a paused book shows where it stands, not the bar's first 100 ms. */
    @Test
    fun thePlayerScreenShowsThePausedPosition() {
        val screen = open(300, """[{"file":"1.mp3","duration":300,"url":"https://cdn.test/b/1.mp3"}]""")
        views(screen.layout).filterIsInstance<LabeledButtonView>().single().buttonTapCallback!!.invoke()
        LocalServer.awaitMain { playing() != null }
        val bar = PlayerHolder.miniPlayer!!
        bar.pause()
        // The wait below shows that applyPlaybackSpeed(120f) on the paused bar leaves the player
        // at 120,000 ms.
        bar.applyPlaybackSpeed(120f)
        LocalServer.awaitMain { service.player!!.currentPosition == 120_000L }
        // Closes whatever popups the play button opened, so the new PlayerPlaybackPopup is the
        // only one read.
        PopupManager.instance.dismissAllPopups()
        val popup = PlayerPlaybackPopup()
        PopupManager.instance.showPopup(popup)
        val seekBar = views(popup).filterIsInstance<android.widget.SeekBar>().single()
        // The seek bar counts in milliseconds, and 120,000 ms shows as 02:00 in the popup's text.
        assertEquals(120_000, seekBar.progress)
        assertTrue(views(popup).filterIsInstance<TextView>().map { it.text.toString() }.toString(),
            views(popup).filterIsInstance<TextView>().any { it.text.toString() == "02:00" })
    }

    @Test
    fun aPageThatFailsToLoadIsSkipped() {
        // Every segments request answers 500, so open waits only for the book itself.
        open(125, pages = 500)
        LocalServer.awaitMain { server.requests.count { it.path == "/api/v2/process/books/77/segments" } == 2 }
        // Both offsets are still asked for, so the failed first page does not stop the second.
        assertEquals(listOf("offset=0", "offset=30"),
            server.requests.filter { it.path == "/api/v2/process/books/77/segments" }.map { it.query })
    }

    @Test
    fun aBookPlaysOnPastItsFirstFile() {
        // Two files of 2 s and 3 s make up the 5 s book.
        val screen = open(5, """[{"file":"1.mp3","duration":2,"url":"https://cdn.test/b/1.mp3"},
            {"file":"2.mp3","duration":3,"url":"https://cdn.test/b/2.mp3"}]""")
        views(screen.layout).filterIsInstance<LabeledButtonView>().single().buttonTapCallback!!.invoke()
        LocalServer.awaitMain { playing() == "https://cdn.test/b/1.mp3" }
        // the reader, open while the book plays, follows it
        val reader = ReaderFragment(screen.book!!)
        Strings.pushFragment(activity.supportFragmentManager, reader)
        LocalServer.awaitMain { reader.view != null && views(reader.layout).any { it is SentenceView } }
        // the player tells the bar that the first file has ended
        val events = MediaPlaybackController::class.java.getDeclaredField("listener").apply { isAccessible = true }
            .get(PlayerHolder.miniPlayer!!.player!!) as Player.Listener
        events.onPlaybackStateChanged(Player.STATE_ENDED)
        LocalServer.awaitMain { playing() == "https://cdn.test/b/2.mp3" }
        // Playback carries on into the second file without another tap.
        assertTrue(service.player!!.playWhenReady)
        // a progress tick lights the paragraph being read: 2 s of the first file are behind, in the first (0-60 s)
        PlayerHolder.miniPlayer!!.player!!.reportProgress()
        // An always-true condition, used only to let the main looper run the work the progress
        // tick posted.
        LocalServer.awaitMain { true }
        val lit = views(reader.layout).filterIsInstance<SentenceView>().map { (it.enBackColor.background as? ColorDrawable)?.color }
        // The first sentence row's background has the highlight colour.
        assertEquals(Color.parseColor("#F3F7FC"), lit.first())
    }
}
