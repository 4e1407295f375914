/*
 * Handles an activity result according to the index given at construction. Index 0 casts the
 * result to an auth SDK result: on success its token goes to an AuthSessionCoroutine of kind 0 run
 * through AnswerSender.logIn, and otherwise the YANDEX provider callbacks are reset. Every other
 * index casts the result to a nullable Uri and, when both it and the pending picker callback
 * exist, passes the Uri's string form to that callback. The shared picker callback is then
 * cleared.
 */
package zalrolix

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import app.evsator.AuthManager
import app.evsator.AuthProvider
import app.MainActivity
import app.billing.AppActions
import com.yandex.authsdk.YandexAuthResult
import app.common.AnswerSender

class AuthResultCallback(@JvmField val index: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        if (index != 0) {
            if (index != 1) {
                val uri = result as Uri?
                MainActivity.defaultIndex
                if (uri != null) {
                    val currentCallback = AppActions.pickerCallback
                    if (currentCallback != null) {
                        currentCallback.invoke(uri.toString())
                    }
                }
                // Cleared even when no Uri came back, so a later pick cannot reach a stale
                // callback.
                AppActions.pickerCallback = null
                return
            }
            val uri = result as Uri?
            MainActivity.defaultIndex
            if (uri != null) {
                val currentCallback = AppActions.pickerCallback
                if (currentCallback != null) {
                    currentCallback.invoke(uri.toString())
                }
            }
            AppActions.pickerCallback = null
            return
        }
        val authResult = result as YandexAuthResult
        if (authResult is YandexAuthResult.Success) {
            val accessToken = authResult.token
            // Kind 0 makes the coroutine fetch the JWT for this token and perform the sign-in.
            AnswerSender.logIn(AuthSessionCoroutine(0, accessToken))
            return
        }
        AuthManager.resetCallbacks(AuthProvider.YANDEX)
    }
}
