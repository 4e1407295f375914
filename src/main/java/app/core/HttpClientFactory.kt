/*
 * Builds a new OkHttpClient on each invocation. The shared instance is a zero-arity factory, not a
 * shared client.
 */
package app.core

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import okhttp3.OkHttpClient

class HttpClientFactory(arity: Int) : Lambda<Any?>(arity), Function0<Any?> {
    override fun invoke(): Any? = OkHttpClient()

    companion object {
        @JvmField
        val instance = HttpClientFactory(0)
    }
}
