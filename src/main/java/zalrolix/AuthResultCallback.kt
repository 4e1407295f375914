package zalrolix

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import app.evsator.AuthManager
import app.evsator.AuthProvider
import app.MainActivity
import app.billing.AppActions
import com.yandex.authsdk.YandexAuthResult
import app.common.AnswerSender

/**
 * Index 0 expects a YandexAuthResult. Index 1 and every other index expect a nullable Uri and
 * handle it the same way. Any other result type makes the cast throw ClassCastException.
 */
class AuthResultCallback(@JvmField val index: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        if (index != 0) {
            if (index != 1) {
                val result2 = result as Uri?
                MainActivity.defaultIndex
                if (result2 != null) {
                    val currentCallback = AppActions.pickerCallback
                    if (currentCallback != null) {
                        currentCallback.invoke(result2.toString())
                    }
                }
                // The picker callback is cleared even when no Uri came back, so a later result can
                // never reach this callback.
                AppActions.pickerCallback = null
                return
            }
            val result3 = result as Uri?
            MainActivity.defaultIndex
            if (result3 != null) {
                val currentCallback2 = AppActions.pickerCallback
                if (currentCallback2 != null) {
                    currentCallback2.invoke(result3.toString())
                }
            }
            AppActions.pickerCallback = null
            return
        }
        val result4 = result as YandexAuthResult
        if (result4 is YandexAuthResult.Success) {
            val accessToken = result4.token
            AnswerSender.logIn(AuthSessionCoroutine(0, accessToken))
            return
        }
        // Any result other than Success resets the Yandex callbacks.
        AuthManager.resetCallbacks(AuthProvider.YANDEX)
    }
}
