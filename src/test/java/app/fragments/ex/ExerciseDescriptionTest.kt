/*
 * Tests ExerciseDescriptionFragment with lesson 55 served by the local server. Each test points
 * ApiClient at the server, builds MainActivity and idles the main looper. It then adds the
 * fragment with Strings.addFragment and waits for the view tree to hold a TextView whose trimmed
 * text is the lesson's htmlString without its tags. The second test pauses the activity before
 * adding the fragment and resumes it after the load. The third records a cached video whose file
 * is then deleted, waits for the player to request the video's address, and expects one
 * PlayerControlsView in the player.
 */
package app.fragments.ex

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.layouts.PlayerControlsView
import app.layouts.VideoPlayerView2
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An exercise's description screen shows its rule, the exercise's HTML text (its htmlString element). */
@RunWith(RobolectricTestRunner::class)
class ExerciseDescriptionTest {
    private val server = LocalServer()

    @After
    fun tearDown() = server.close()

    /**
     * Flattens a view tree depth-first: the view itself, then each child's subtree in child order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun theDescriptionTextIsShown() {
        // Set before the activity is built, so the lesson request goes to the local server.
        ApiClient.serverUrl = server.url
        server.answer("/api/v2/content/lessons/55", 200, """{"id":"55","name":"to-be","title":"To be","phrasesCount":1,
            "htmlString":"<p>The verb <b>to be</b>: I am</p>","phrases":[{"id":1,"en":"I am here","ru":"Я здесь","pieceIndex":0}],"subtitles":[]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the startup work posted to the main looper before the fragment is added.
        shadowOf(Looper.getMainLooper()).idle()
        val description = ExerciseDescriptionFragment("55")
        Strings.addFragment(activity.supportFragmentManager, description, true)

        LocalServer.awaitMain {
            description.view?.let { views(it) }?.any { it is TextView && it.text.toString().trim() == "The verb to be: I am" } == true
        }
    }

    /** A lesson whose answer comes while the app is in the background is shown when the app is back. */
    @Test
    fun aLoadEndedInTheBackgroundIsShownOnReturn() {
        ApiClient.serverUrl = server.url
        server.answer("/api/v2/content/lessons/55", 200, """{"id":"55","name":"to-be","title":"To be","phrasesCount":1,
            "htmlString":"<p>The verb <b>to be</b>: I am</p>","phrases":[{"id":1,"en":"I am here","ru":"Я здесь","pieceIndex":0}],"subtitles":[]}""")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Paused before the fragment is added, so the lesson's answer arrives while the activity
        // is in the background.
        controller.pause()
        val description = ExerciseDescriptionFragment("55")
        Strings.addFragment(controller.get().supportFragmentManager, description, true)
        // First waits until the lesson request has actually been sent.
        LocalServer.awaitMain { server.requests.any { it.path.endsWith("/lessons/55") } }
        // Fifty rounds of a 10 ms sleep and a looper idle, about half a second, let the answer
        // arrive and be handled while still paused.
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }

        // Only after resuming must the description text appear.
        controller.resume()
        LocalServer.awaitMain {
            description.view?.let { views(it) }?.any { it is TextView && it.text.toString().trim() == "The verb to be: I am" } == true
        }
    }

    /** A downloaded video whose file is gone streams from its address instead, under one set of controls. */
    @Test
    fun aLostDownloadStreamsUnderOneSetOfControls() {
        ApiClient.serverUrl = server.url
        // sourceId points at a video path on the same local server, so a streaming request shows
        // up in server.requests.
        server.answer("/api/v2/content/lessons/55", 200, """{"id":"55","name":"to-be","title":"To be","phrasesCount":1,"sourceId":"${server.url}/v/55.mp4",
            "htmlString":"<p>The verb <b>to be</b>: I am</p>","phrases":[{"id":1,"en":"I am here","ru":"Я здесь","pieceIndex":0}],"subtitles":[]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Records a cached video entry for lesson 55, and the next line deletes the file at that
        // entry's path, so the entry exists without its file.
        CacheManager.saveEntry(ImageCacheType.EXERCISE_VIDEO, "", "55")
        java.io.File(CacheManager.getPath("55", ImageCacheType.EXERCISE_VIDEO)).delete()
        val description = ExerciseDescriptionFragment("55")
        Strings.addFragment(activity.supportFragmentManager, description, true)

        // the player, told the file is not found, loads the address (its clock runs on with the screen's)
        LocalServer.awaitMain {
            // Each check moves the looper clock 100 ms, letting the player's timers run before the
            // requests are looked at again.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            server.requests.any { it.path.endsWith("/v/55.mp4") }
        }
        val player = description.view?.let { views(it) }!!.filterIsInstance<VideoPlayerView2>().single()
        // Exactly one direct child of the player may be a PlayerControlsView.
        assertEquals(1, (0 until player.childCount).count { player.getChildAt(it) is PlayerControlsView })
    }
}
