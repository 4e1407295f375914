package app.utils.media

import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Robolectric starts no service that the app binds: this creates the media service and hands its
 * binder to whoever binds it, as the system would (the player bar's controller connects through it).
 * The service of the test before is destroyed first, as the system ends it when its app ends: its
 * session is released (a session's id is unique in the process, and the tests share one).
 */
object MediaServiceBinding {
    private var last: ServiceController<MediaService>? = null

    fun bind(): MediaService {
        val app = RuntimeEnvironment.getApplication()
        // its session goes first; its player then fails to unregister a receiver that the test
        // before registered in its own application, which this one doesn't hold
        runCatching { last?.destroy() }
        last = Robolectric.buildService(MediaService::class.java).create()
        val service = last!!.get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaService::class.java),
            service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
        return service
    }
}
