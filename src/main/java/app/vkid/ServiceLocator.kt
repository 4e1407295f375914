/*
 * Keeps one lazily built instance of each dependency for an application context, most of them
 * produced by DependencyFactory with a kind number. Kotlin's default lazy locks while
 * initializing, so a factory runs on the first read of value and later reads reuse the result.
 */
package app.vkid

import android.content.Context
import app.carrot.EventHandler
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class ServiceLocator(appContext: Context) {
    val context: Context = appContext

    val storageLazy: Lazy<Any> =
        lazy(CredentialsFactory(this))

    val servicesLazy: Lazy<Any> =
        lazy(DependencyFactory(this, 7))

    val httpClientLazy: Lazy<Any> =
        lazy(DependencyFactory(this, 0))

    val clientLazy: Lazy<Any> =
        lazy(DependencyFactory(this, 1))

    val tokenLazy: Lazy<Any> =
        lazy(DependencyFactory(this, 8))

    val credentialsLazy: Lazy<Any> =
        lazy(DependencyFactory(this, 10))

    init {
        lazy(DependencyFactory(this, 9))
    }

    val storageProviderLazy: Lazy<Any> =
        lazy(DependencyFactory(this, 3))

    val authLazy: Lazy<Any> =
        lazy(DependencyFactory(this, 2))

    /**
     * Listeners sit in a set backed by ConcurrentHashMap, so they can be added and iterated from
     * several threads.
     */
    val eventHandler: EventHandler = EventHandler().apply {
        listeners = Collections.newSetFromMap(ConcurrentHashMap())
    }

    val clientFactoryLazy: Lazy<Any> =
        lazy(DependencyFactory(this, 4))

    val sdkLazy: Lazy<Any> =
        lazy(DependencyFactory(this, 6))

    val deviceLazy: Lazy<Any> =
        lazy(DependencyFactory(this, 5))

    val factoryLazy: Lazy<Any> =
        lazy(ProviderFunction.INSTANCE)
}
