/*
 * OkHttp interceptor that rebuilds each outgoing request with an X-Service-Token header taken from
 * the repository, then sends it on.
 */
package app.auth

import okhttp3.Interceptor
import okhttp3.Response
import serialization.Repository
import session.SessionKey

class ServiceTokenInterceptor(private val serviceToken: Repository) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        SessionKey.SessionId
        // addHeader appends, so an X-Service-Token already on the request is kept beside this one.
        val newRequest = chain.request()
            .newBuilder()
            .addHeader("X-Service-Token", serviceToken.token)
            .build()

        return chain.proceed(newRequest)
    }
}
