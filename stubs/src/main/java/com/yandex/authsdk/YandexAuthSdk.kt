package com.yandex.authsdk

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Stand-in for the Yandex sign-in SDK 3.x (com.yandex.authsdk). The registry here serves only 2.1.0,
 * which lacks this API (create, contract, YandexAuthResult, YandexAuthLoginOptions). It signs no
 * one in: every login is answered Cancelled at once, without a screen, and no JWT is issued.
 */
class YandexAuthSdk private constructor(private val options: YandexAuthOptions) {

    val contract: ActivityResultContract<YandexAuthLoginOptions, YandexAuthResult> =
        object : ActivityResultContract<YandexAuthLoginOptions, YandexAuthResult>() {
            override fun createIntent(context: Context, input: YandexAuthLoginOptions): Intent =
                Intent(Intent.ACTION_VIEW)

            // Answered at once, so no screen is ever started.
            override fun getSynchronousResult(
                context: Context,
                input: YandexAuthLoginOptions,
            ): ActivityResultContract.SynchronousResult<YandexAuthResult> =
                ActivityResultContract.SynchronousResult(YandexAuthResult.Cancelled)

            override fun parseResult(resultCode: Int, intent: Intent?): YandexAuthResult =
                YandexAuthResult.Cancelled
        }

    @Throws(YandexAuthException::class)
    fun getJwt(token: YandexAuthToken): String =
        throw YandexAuthException(YandexAuthException.JWT_AUTHORIZATION_ERROR)

    companion object {
        @JvmStatic
        fun create(options: YandexAuthOptions): YandexAuthSdk = YandexAuthSdk(options)
    }
}

/** Stand-in for com.yandex.authsdk.YandexAuthOptions: it only holds the context. */
class YandexAuthOptions(val context: Context)

/** Stand-in for com.yandex.authsdk.YandexAuthLoginOptions: the default login options. */
class YandexAuthLoginOptions

/** Stand-in for com.yandex.authsdk.YandexAuthToken: the token value and its lifetime. */
data class YandexAuthToken(val value: String, val expiresIn: Long)

/** Stand-in for com.yandex.authsdk.YandexAuthResult, the outcome of a login. */
sealed class YandexAuthResult {
    data class Success(val token: YandexAuthToken) : YandexAuthResult()
    object Cancelled : YandexAuthResult()
}

/** Stand-in for com.yandex.authsdk.YandexAuthException. */
class YandexAuthException(vararg val errors: String) : Exception(errors.joinToString()) {
    companion object {
        const val JWT_AUTHORIZATION_ERROR = "jwt.authorization.error"
    }
}
