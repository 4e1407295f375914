/*
 * Computes device, build and app identity strings once, when the object is first used. USER_AGENT
 * combines APP_VERSION with the system HTTP agent, and APP_VERSION is itself built from STORE and
 * APP_ID.
 */
package app.billing

import android.content.res.Configuration
import android.os.Build

object AppConstants {
    /**
     * This is read only at initialization, so if AppActions.activity is null at that moment the
     * value stays "phone" for the rest of the process.
     */
    val DEVICE_TYPE: String =
        if (AppActions
            .activity
            ?.applicationContext
            ?.resources
            ?.configuration
            ?.screenLayout
                ?.and(Configuration.SCREENLAYOUT_SIZE_MASK)
                ?.let { it >= Configuration.SCREENLAYOUT_SIZE_LARGE } == true) "tablet" else "phone"
    val OS_VERSION: String = Build.VERSION.RELEASE
    val PLATFORM = Platform.ANDROID
    val STORE = DeviceType.valueOf("google".uppercase())
    @JvmField
    val IS_TABLET = DEVICE_TYPE == "tablet"
    val DEVICE_NAME = "${Build.MANUFACTURER} ${Build.MODEL}"
    val APP_ID = "274"
    /**
     * With STORE named GOOGLE this yields "4.0google (274lingua-app.example)".
     */
    val APP_VERSION = "4.0${STORE.name.trim().lowercase()} ($APP_ID${"lingua-app.example".trim().lowercase()})"
    val USER_AGENT = "LinguaApp/$APP_VERSION ${System.getProperty("http.agent") ?: "UNKNOWN SYSTEM USER AGENT"}"

    /** The same values, under the names other callers use. */
    val isTablet: Boolean get() = IS_TABLET
    val isWideLayout: Boolean get() = IS_TABLET
    val description: String get() = DEVICE_NAME
    val store: DeviceType get() = STORE
}
