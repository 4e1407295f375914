/*
 * Adds client identification headers to each OkHttp request: fixed version strings, the host app's
 * version name, and platform markers.
 */
package app.provider

import android.content.Context
import app.network.HeaderName
import okhttp3.Interceptor
import okhttp3.Response

internal class ClientVersionInterceptor(context: Context): Interceptor {

    /**
     * Resolved once at construction, not per request; if the package lookup throws, this falls
     * back to an empty string so requests still proceed.
     */
    private val clientVersionName = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
        ""
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
            .addHeader(HeaderName.SdkVersion.headerName, "2.11.0")
            .addHeader(HeaderName.LibVersion.headerName, "2.11.0")
            .addHeader(HeaderName.AppVersion.headerName, clientVersionName)
            .addHeader(HeaderName.Platform.headerName, "android")
            .addHeader(HeaderName.PlatformSdk.headerName, "android")
            .build()
        return chain.proceed(newRequest)
    }
}
