/*
 * Turns a NetworkRequest into an OkHttp call and suspends until it finishes. The call's converter
 * supplies query pairs and a body. The URL is baseUrl plus the call's path segments, and the
 * call's headers follow a fixed form-id header. The request is enqueued with an ApiCallback that
 * holds the continuation, and cancelling the coroutine cancels the HTTP call. Subclasses set
 * baseUrl.
 */
package app.network

import calls.ApiCallback
import core.NetworkRequest
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import requests.Request2
import serialization.Serializer

abstract class ApiRequest
constructor(private val serializer: Serializer, private val client: OkHttpClient) {

    abstract val baseUrl: String

    suspend fun <O> execute(call: NetworkRequest<O>): O =
            suspendCancellableCoroutine {
                var request = Request.Builder()
                // One conversion feeds both the body and the query parameters added below.
                val conversion = call.converterFactory.create(call.path, serializer)
                val body = convertBody(call.method, conversion)
                val headers = and(call.headers)
                val url = call.toUrl()
                for ((name, value) in conversion.query) url.addQueryParameter(name, value)
                request = request.url(url.build())
                request = request.headers(headers)
                request =
                        request.method(
                                call.method.methodName,
                                when (call.method) {
                                    // OkHttp's method() rejects a body for GET, so these methods
                                    // send none.
                                    Method.DELETE, Method.GET -> null
                                    Method.PATCH, Method.POST -> body
                                }
                        )

                val result = client.newCall(request.build())
                result.enqueue(ApiCallback(19, it, call, false))
                // Without this, a cancelled coroutine would leave the HTTP call running.
                it.invokeOnCancellation { result.cancel() }
            }

    // Returns "" when the response has no X-Request-Id header.
    fun getRequestId(response: Response) = response.header("X-Request-Id") ?: ""

    private fun convertBody(method: Method, conversion: Request2): RequestBody? =
            when (method) {
                Method.DELETE, Method.GET -> null
                // A POST or PATCH with no converted body gets EMPTY_BODY, because OkHttp's
                // method() rejects a null body for them.
                Method.PATCH, Method.POST -> conversion.body ?: EMPTY_BODY
            }

    private fun and(headers: Map<String, String>): Headers {
        val builder = Headers.Builder().add("x-pay-form-id", "")
        for (key in headers.keys) builder.add(key, headers[key]!!)
        return builder.build()
    }

    // addEncodedPathSegments splits pathSegments on '/' and takes them as already percent-encoded.
    private fun NetworkRequest<*>.toUrl(): HttpUrl.Builder =
            baseUrl.toHttpUrl().newBuilder().addEncodedPathSegments(pathSegments)

    companion object {
        val EMPTY_BODY: RequestBody = "".toRequestBody()
    }
}
