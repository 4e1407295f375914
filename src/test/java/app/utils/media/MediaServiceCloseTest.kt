package app.utils.media

import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The media service (MediaService, MediaSessionCallback): its session plays through the service's
 * player, which waits to be started; a connecting controller is offered the notification's close
 * command, and that command stops the player, releases the session and stops the service.
 */
@RunWith(RobolectricTestRunner::class)
class MediaServiceCloseTest {

    @Test
    fun theCloseCommandStopsPlaybackAndTheService() {
        val service = Robolectric.buildService(MediaService::class.java).create().get()
        val session = service.mediaSession!!
        val player = service.player!!
        assertSame(player, session.player)
        assertFalse(player.playWhenReady)
        assertEquals(Player.REPEAT_MODE_OFF, player.repeatMode)

        val controller = MediaSession.ControllerInfo.createTestOnlyControllerInfo("app.test", 0, 0, 0, 0, false, Bundle.EMPTY)
        val callback = MediaSessionCallback(service)
        assertTrue(callback.onConnect(session, controller).availableSessionCommands.contains(service.closeCommand))

        player.setMediaItem(MediaItem.fromUri("https://cdn.test/p/5.mp3"))
        player.prepare()
        val result = callback.onCustomCommand(session, controller, service.closeCommand, Bundle.EMPTY).get()
        assertEquals(SessionResult.RESULT_SUCCESS, result.resultCode)
        assertEquals(Player.STATE_IDLE, player.playbackState)
        assertNull(service.mediaSession)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
