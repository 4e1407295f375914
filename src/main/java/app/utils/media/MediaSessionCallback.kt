/*
 * Media3 session callback that grants each controller the default session commands plus the
 * service's close command, then acts on that command by stopping the player and releasing the
 * session. The state it shares is the service's player and closeCommand.
 */
package app.utils.media

import android.os.Bundle
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/**
 * The session callback of [MediaService]: controllers may send its close command, and the close
 * button in the notification releases the session and stops the service.
 */
@OptIn(UnstableApi::class)
class MediaSessionCallback(val service: MediaService) : MediaSession.Callback {

    override fun onConnect(session: MediaSession, controller: MediaSession.ControllerInfo): MediaSession.ConnectionResult {
        // The close command is added to the defaults so that connecting controllers may send it;
        // without it, controllers would have only the default commands.
        val commands = MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
            .add(service.closeCommand)
            .build()
        return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
            .setAvailableSessionCommands(commands)
            .build()
    }

    override fun onCustomCommand(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        customCommand: SessionCommand,
        args: Bundle,
    ): ListenableFuture<SessionResult> {
        // Commands are matched by their customAction string alone. The args bundle is never read.
        if (customCommand.customAction == service.closeCommand.customAction) {
            // With a null player only the session release runs.
            service.player?.stop()
            service.releaseSession()
        }
        // Every custom command, matched or not, is answered at once with RESULT_SUCCESS.
        return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
    }
}
