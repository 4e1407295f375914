package common

import android.content.pm.ApplicationInfo
import app.billing.AppActions

/** What the running app was built as. */
class AppEnvironment {
    val config = Config()

    class Config {
        /** True in a debuggable (debug) build of the app. */
        fun isDebug(): Boolean =
            ((AppActions.activity?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }
}

private val environment = AppEnvironment()

fun appEnvironment(): AppEnvironment = environment
