package zalrolix

import androidx.activity.result.ActivityResultLauncher
import com.yandex.authsdk.YandexAuthLoginOptions
import com.yandex.authsdk.YandexAuthSdk

/** Holds the Yandex sign-in client and its result launcher, both set by MainActivity.onCreate. */
object YandexSdkHolder {
    lateinit var sdk: YandexAuthSdk
    var launcher: ActivityResultLauncher<YandexAuthLoginOptions>? = null
}
