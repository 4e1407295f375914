package models

import app.api.ApiClient

/** The running app's server settings, as WordMaxiPopup reads them (`AppConfig.environment.getBaseUrl()`). */
object AppConfig {
    val environment = Environment()

    class Environment {
        /** The server the API client talks to. */
        fun getBaseUrl(): String = ApiClient.serverUrl
    }
}
