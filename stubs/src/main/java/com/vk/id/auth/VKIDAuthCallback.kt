package com.vk.id.auth

import com.vk.id.AccessToken
import com.vk.id.VKIDAuthFail

/** Stand-in for com.vk.id.auth.VKIDAuthCallback: the outcome of an authorization. */
interface VKIDAuthCallback {
    fun onAuth(accessToken: AccessToken)

    fun onFail(fail: VKIDAuthFail)
}
