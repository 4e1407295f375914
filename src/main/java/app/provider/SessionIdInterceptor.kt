/*
 * Attaches the session id header to each OkHttp request, reading the holder's value again on every
 * call rather than caching it.
 */
package app.provider

import app.network.HeaderName
import okhttp3.Interceptor
import okhttp3.Response

internal class SessionIdInterceptor(private val sessionId: SessionIdHolder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
            .addHeader(HeaderName.SessionId.headerName, sessionId.value)
            .build()
        return chain.proceed(newRequest)
    }
}
