/*
 * Runs media playback as a Media3 session service. onCreate builds an ExoPlayer, wraps it in a
 * MediaSession with a close button and MediaSessionCallback, and installs a notification provider.
 * mediaSession and player are public fields that become null once releaseSession runs. Both
 * onDestroy and onTaskRemoved go through releaseSession, which frees both objects and stops the
 * service.
 */
package app.utils.media

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.annotation.OptIn
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.CommandButton
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import app.MainActivity
import com.google.common.collect.ImmutableList
import com.puzzleenglish.main.R

@OptIn(UnstableApi::class)
class MediaService
    : MediaSessionService() {

    @JvmField
    var mediaSession: MediaSession? = null

    @JvmField
    var player: ExoPlayer? = null

    // This fixed command is sent by the notification's close button and is kept as a field so
    // other code can refer to the same instance.
    @JvmField
    val closeCommand =
        SessionCommand("action_close", Bundle.EMPTY)

    override fun onCreate() {
        super.onCreate()

        // Music playback that handles audio focus and pauses when audio becomes noisy
        val playerBuilder = ExoPlayer.Builder(this)
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build()
        // Audio becoming noisy is the system signal sent, for example, when headphones are
        // unplugged.
        playerBuilder.setAudioAttributes(audioAttributes, true)
            .setHandleAudioBecomingNoisy(true)

        player = playerBuilder.build()
        player?.apply {
            setRepeatMode(Player.REPEAT_MODE_OFF)
            // Nothing plays when the service starts; playback begins only when a controller asks
            // for it.
            setPlayWhenReady(false)
        }

        // Tapping the notification opens the main activity
        val notificationIntent = Intent(this, MainActivity::class.java)
        // Android 12 and later require FLAG_IMMUTABLE on PendingIntents, and FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing matching intent.
        val contentIntent = PendingIntent.getActivity(
            this,
            0, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val close =
            CommandButton.Builder().apply {
                setDisplayName("Close")
                setSessionCommand(closeCommand)
                setIconResId(R.drawable.ic_player_bar_close)
            }
        val customLayout =
            ImmutableList.of(close.build())

        // player was built just above, so the non-null assertion cannot fail here.
        mediaSession = MediaSession.Builder(this@MediaService, player!!)
            .setSessionActivity(contentIntent)
            .setCustomLayout(customLayout)
            .setCallback(MediaSessionCallback(this))
            .build()

        // Notification provider with the app's small icon
        val providerBuilder = DefaultMediaNotificationProvider(
            baseContext
        ).apply {
            setSmallIcon(R.mipmap.white_push)
        }
        setMediaNotificationProvider(providerBuilder)
    }

    override fun onDestroy() {
        releaseSession()
        super.onDestroy()
    }

    // Swiping the app away from recents also tears down playback and the service.
    override fun onTaskRemoved(rootIntent: Intent?) {
        releaseSession()
    }

    override fun onGetSession(
        controllerInfo: MediaSession.ControllerInfo
    ): MediaSession? = mediaSession

    // The safe calls and null resets let a second call skip what is already released, for example
    // onTaskRemoved followed by onDestroy. STOP_FOREGROUND_REMOVE also removes the notification.
    fun releaseSession() {
        mediaSession?.release()
        mediaSession = null
        player?.release()
        player = null

        stopSelf()
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    companion object {
        @JvmField
        val REQUEST_CODE = 0
    }

}
