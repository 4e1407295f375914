/*
 * Checks, under Robolectric with a real activity, that running PlayerStopSuspend with a true flag
 * pauses the player held in a Ref and hands true to its report callback.
 */
package app.board

import android.app.Activity
import app.layouts.VideoPlayerView2
import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** PlayerStopSuspend variant 0: a pause request pauses the held player, then reports it paused. */
@RunWith(RobolectricTestRunner::class)
class PlayerStopSuspendTest {
    @Test
    fun aPauseRequestPausesTheHeldPlayer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val player = VideoPlayerView2(true, true, true, false, activity)
        var paused = false
        // The pause callback is the only sign of a pause that the test reads.
        player.playerPauseCallback = { paused = true }
        val held = Ref.ObjectRef<VideoPlayerView2?>()
        held.element = player
        var reported: Boolean? = null
        // runBlocking supplies the scope passed to invoke and waits for it, so both flags are set
        // before the asserts.
        runBlocking { PlayerStopSuspend(true, held, { value: Boolean -> reported = value }, 0).invoke(this) }
        assertTrue("the player was not paused", paused)
        assertEquals(true, reported)
    }
}
