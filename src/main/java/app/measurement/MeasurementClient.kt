/*
 * Exposes measurement operations as Guava ListenableFutures backed by coroutines on
 * Dispatchers.IO. The working methods each build a suspend action from this client and their
 * arguments, start it with async in a new CoroutineScope, and convert the resulting Deferred with
 * asListenableFuture, so callers get the future at once while the action runs on an IO thread.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.measurement

import android.net.Uri
import android.view.InputEvent
import androidx.compose.runtime.zzca
import app.async.handlers.RegisterTriggerAction
import app.ui.util.AbstractDecoder
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import androidx.privacysandbox.ads.adservices.java.internal.asListenableFuture
import network.http.StatusFetchAction
import requests.DeletionRequest
import requests.SourceRequest
import requests.WebSourceRequest
import requests.WebTriggerRequest

class MeasurementClient(@JvmField val service: AbstractDecoder) {

    fun getStatus(): ListenableFuture<Any?> {
        // A new scope is created on each call and not kept, so nothing in this class cancels the
        // coroutine; its outcome reaches the caller only through the returned future.
        val coroutineScope = kotlinx.coroutines.CoroutineScope(Dispatchers.IO)
        return (
            coroutineScope.async(block = StatusFetchAction(this, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
        ).asListenableFuture()
    }

    fun registerSource(request: SourceRequest): ListenableFuture<Any?> {
        throw NullPointerException()
    }

    fun registerTrigger(trigger: Uri): ListenableFuture<Any?> {
        return (
            kotlinx.coroutines.CoroutineScope(Dispatchers.IO).async(
                block = RegisterTriggerAction(this, trigger, null, 3) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?
            )
        ).asListenableFuture()
    }

    fun registerWebSource(request: WebSourceRequest): ListenableFuture<Any?> {
        throw NullPointerException()
    }

    fun registerWebTrigger(request: WebTriggerRequest): ListenableFuture<Any?> {
        throw NullPointerException()
    }

    fun deleteRegistrations(deletionRequest: DeletionRequest): ListenableFuture<Any?> {
        throw NullPointerException()
    }

    /**
     * The event may be null and is handed to the action as given.
     */
    fun registerClick(attributionSource: Uri, event: InputEvent?): ListenableFuture<Any?> {
        return (
            kotlinx.coroutines.CoroutineScope(Dispatchers.IO).async(
                block = zzca(this, attributionSource, event, null, 14) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?
            )
        ).asListenableFuture()
    }
}
