package config

/** Fixed settings of the app. */
class AppConfig {
    val hints = Hints()

    class Hints {
        /** Start of the preference key under which a screen's hints are marked dismissed. */
        val prefsPrefix = "hint_dismissed_"
    }
}

private val config = AppConfig()

fun appConfig(): AppConfig = config
