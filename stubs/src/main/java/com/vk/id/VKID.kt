package com.vk.id

import com.vk.id.auth.VKIDAuthCallback

/**
 * Stand-in for the VK ID SDK (com.vk.id), which no registry here serves. It signs no one in:
 * every authorization ends in [VKIDAuthCallback.onFail] with [VKIDAuthFail.Canceled].
 */
class VKID private constructor() {

    suspend fun authorize(callback: VKIDAuthCallback) {
        callback.onFail(VKIDAuthFail.Canceled("VK ID is not available in this build"))
    }

    companion object {
        @JvmStatic
        val instance: VKID = VKID()
    }
}

/** Stand-in for com.vk.id.AccessToken: the signed-in user's token, id and profile. */
class AccessToken(
    val token: String,
    val userID: Long,
    val userData: VKIDUser,
)

/** Stand-in for com.vk.id.VKIDUser: the profile fields the app reads. */
class VKIDUser(
    val email: String?,
)

/** Stand-in for com.vk.id.VKIDAuthFail: why an authorization ended without a token. */
sealed class VKIDAuthFail(val description: String) {
    class Canceled(description: String) : VKIDAuthFail(description)
}
