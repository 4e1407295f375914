package auth

import android.app.Activity
import com.vk.id.VKID
import com.vk.id.auth.VKIDAuthCallback

/** Starts a VK ID sign-in and hands its outcome to the given callback. */
class VkAuthHelper(private val activity: Activity) {

    /** [onFinished] runs once the sign-in has ended, whatever its outcome. */
    suspend fun auth(callback: VKIDAuthCallback, onFinished: () -> Unit) {
        VKID.instance.authorize(callback)
        onFinished()
    }
}
