package vkauth

import app.evsator.AuthManager
import app.evsator.AuthProvider
import com.vk.id.AccessToken
import com.vk.id.VKIDAuthFail
import com.vk.id.auth.VKIDAuthCallback

/** The outcome of a VK ID sign-in, passed on to the app's sign-in flow. */
object VkAuthCallbacks {
    val vkAuthCallback: VKIDAuthCallback = object : VKIDAuthCallback {
        override fun onAuth(accessToken: AccessToken) {
            AuthManager.signInWithSocial(
                AuthProvider.VK,
                accessToken.token,
                accessToken.userID.toString(),
                accessToken.userData.email ?: "",
                "",
            )
        }

        // A failed or cancelled sign-in resets the pending callbacks, as for the other providers.
        override fun onFail(fail: VKIDAuthFail) {
            AuthManager.resetCallbacks(AuthProvider.VK)
        }
    }
}
