/*
 * Builds the object that each of ServiceLocator's Lazy fields is keyed to by
 * doProviderProfileRequest. Branches read other Lazy values of the same locator, so the first read
 * of one field can trigger a chain of builds. For instance, the client factory forces the device,
 * cache, storage and client objects, and the client forces the HTTP client. Where a branch passes
 * a Lazy itself rather than its value, building that dependency is left to the receiver.
 */
package app.vkid

import app.common.ServiceBuilder
import auth.AuthComponents
import app.vkid.auth.ClientFactory
import app.vkid.cache.CacheProvider
import app.vkid.device.DeviceBuilder
import app.vkid.device.DeviceProvider
import app.vkid.identity.CredentialsProvider
import app.vkid.interceptors.HeaderInterceptor
import app.vkid.network.ClientWrapper
import app.vkid.network.HttpClientHolder
import app.vkid.network.HttpClientSource
import app.vkid.network.HttpLogger
import app.vkid.services.ServicesProvider
import app.vkid.services.TokenHolder
import app.vkid.silent.InfoProvider
import app.vkid.silentauth.SilentAuthProvider
import app.vkid.storage.StorageHolder
import app.vkid.storage.StorageProvider
import com.puzzleenglish.main.R
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal class DependencyFactory(
    val allowAutoSignIn: ServiceLocator,
    val doProviderProfileRequest: Int,
) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        val context = allowAutoSignIn.context
        when (doProviderProfileRequest) {
            0 -> {
                val builder = OkHttpClient.Builder()
                // Certificates are pinned only when the app is not debuggable
                if ((context.applicationInfo.flags and 2) == 0) {
                    val certBuilder = CertificatePinner.Builder()
                    // Each line of the raw resource becomes one pin by prefixing sha256/, and all
                    // pins go to the same host pattern. An empty resource yields a pinner with no
                    // pins.
                    val publicKeysHash: List<String> = context.resources.openRawResource(R.raw.vkid_cacerts_pins)
                        .buffered()
                        .bufferedReader()
                        .useLines { it.toList() }
                        .map { "sha256/$it" }
                    for (hash in publicKeysHash) {
                        certBuilder.add("*.vk.com", hash)
                    }
                    builder.certificatePinner(certBuilder.build())
                }
                // Read, write and connect timeouts are each set to 60 seconds.
                builder.readTimeout(60, TimeUnit.SECONDS)
                builder.writeTimeout(60, TimeUnit.SECONDS)
                builder.connectTimeout(60, TimeUnit.SECONDS)
                val interceptor = HttpLoggingInterceptor(HttpLogger())
                interceptor.level = HttpLoggingInterceptor.Level.BASIC
                // OkHttp runs application interceptors in the order they are added, so the logging
                // interceptor sees each request before the header interceptor changes it.
                builder.addInterceptor(interceptor)
                builder.addInterceptor(HeaderInterceptor(CredentialsProvider(context)))
                return HttpClientHolder(builder.build())
            }

            1 -> {
                val client = allowAutoSignIn.httpClientLazy.value as HttpClientSource
                return ClientWrapper(client)
            }

            2 -> {
                // Only the Lazy holders are passed, so none of these dependencies is built here.
                return AuthComponents(
                    context,
                    allowAutoSignIn.factoryLazy,
                    allowAutoSignIn.sdkLazy,
                    allowAutoSignIn.storageLazy,
                    allowAutoSignIn.deviceLazy
                )
            }

            3 -> {
                val tokenProvider = allowAutoSignIn.tokenLazy.value as TokenHolder
                // A fresh ServicesProvider is made here instead of reading servicesLazy, so this
                // storage provider does not share that instance.
                val servicesProvider = ServicesProvider(context, tokenProvider)
                return StorageProvider(context, servicesProvider)
            }

            4 -> {
                // Reading each value forces these dependencies to be built before the factory
                // exists, and through the client, the HTTP client as well.
                return ClientFactory(
                    context,
                    ServiceBuilder(25),
                    allowAutoSignIn.eventHandler,
                    allowAutoSignIn.deviceLazy.value as DeviceProvider,
                    allowAutoSignIn.sdkLazy.value as CacheProvider,
                    allowAutoSignIn.storageLazy.value as StorageHolder,
                    allowAutoSignIn.clientLazy.value as ClientWrapper
                )
            }

            5 -> {
                val defaultInfoProvider = DeviceBuilder()
                defaultInfoProvider.context = context
                return DeviceProvider(defaultInfoProvider)
            }

            6 -> {
                return CacheProvider(context)
            }

            7 -> {
                val tokenProvider = allowAutoSignIn.tokenLazy.value as TokenHolder
                return ServicesProvider(context, tokenProvider)
            }

            8 -> {
                val serviceCredentials = allowAutoSignIn.storageLazy.value as StorageHolder
                // clientLazy goes in unevaluated. The client id and secret are read from the
                // storage holder, which forces that holder to be built.
                return TokenHolder(
                    allowAutoSignIn.clientLazy,
                    serviceCredentials.clientId,
                    serviceCredentials.clientSecret,
                    ServiceBuilder(25)
                )
            }

            9 -> {
                val serviceCredentials = allowAutoSignIn.storageLazy.value as StorageHolder
                val vkSilentAuthInfoProvider = allowAutoSignIn.credentialsLazy.value as InfoProvider
                return SilentAuthProvider()
            }

            else -> {
                // Any kind not matched above lands here; ServiceLocator uses 10 for
                // credentialsLazy. Reading servicesLazy and deviceLazy builds them as a side
                // effect.
                val servicesProvider = allowAutoSignIn.servicesLazy.value as ServicesProvider
                val deviceIdProvider = allowAutoSignIn.deviceLazy.value as DeviceProvider
                TimeUnit.SECONDS.toMillis(30L)
                val infoProvider = InfoProvider()
                ConcurrentHashMap<Any, Any>()
                context.applicationContext
                return infoProvider
            }
        }
    }
}
