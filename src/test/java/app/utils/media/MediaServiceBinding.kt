package app.utils.media

import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric starts no service that the app binds: this creates the media service and hands its
 * binder to whoever binds it, as the system would (the player bar's controller connects through it).
 */
object MediaServiceBinding {
    fun bind(): MediaService {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MediaService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaService::class.java),
            service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
        return service
    }
}
