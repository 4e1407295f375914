/*
 * Builds OkHttp-backed Ktor clients with fixed timeouts and optional cookie storage, and turns a
 * bare host into an https Url.
 */
package app.billing

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.cookies.CookiesStorage
import io.ktor.client.plugins.cookies.HttpCookies
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.takeFrom

object HttpClientFactory {

    @JvmField
    var isVerbose: Boolean = false

    @JvmField
    var isStrict: Boolean = false

    @JvmField
    val pending = ArrayList<() -> Unit>()

    /**
     * Request, connect and socket timeouts are each 15 seconds. Cookies are kept only when a
     * storage is passed in.
     */
    fun createClient(store: CookiesStorage?): HttpClient {
        return HttpClient(OkHttp) {
            install(HttpTimeout) {
                requestTimeoutMillis = 15_000L
                connectTimeoutMillis = 15_000L
                socketTimeoutMillis = 15_000L
            }
            if (store != null) install(HttpCookies) { storage = store }
        }
    }

    fun buildUrl(host: String): Url {
        val builder = URLBuilder()
        builder.takeFrom("https://$host")
        return builder.build()
    }
}
