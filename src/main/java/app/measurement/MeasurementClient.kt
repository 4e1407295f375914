package app.measurement

import android.net.Uri
import android.view.InputEvent
import androidx.compose.runtime.zzca
import app.async.handlers.RegisterTriggerAction
import app.ui.util.AbstractDecoder
import concurrent.ListenableFuture
import coroutines.AppDispatchers
import coroutines.CoroutineLauncher
import futures.AnswerSender
import network.http.StatusFetchAction
import requests.DeletionRequest
import requests.SourceRequest
import requests.WebSourceRequest
import requests.WebTriggerRequest

class MeasurementClient(@JvmField val service: AbstractDecoder) {

    /**
     * Runs the status fetch on the IO dispatcher and returns a future that completes when the
     * launched coroutine finishes.
     */
    fun getStatus(): ListenableFuture<Any?> {
        val coroutineScope = CoroutineLauncher.scope(AppDispatchers.io)
        return AnswerSender.toFuture(
            CoroutineLauncher.launch(coroutineScope, null, StatusFetchAction(this, null), 3)
        )
    }

    fun registerSource(request: SourceRequest): ListenableFuture<Any?> {
        throw NullPointerException()
    }

    /**
     * The trigger is registered asynchronously on the IO dispatcher. The caller gets a future
     * rather than a blocking result.
     */
    fun registerTrigger(trigger: Uri): ListenableFuture<Any?> {
        return AnswerSender.toFuture(
            CoroutineLauncher.launch(
                CoroutineLauncher.scope(AppDispatchers.io), null, RegisterTriggerAction(this, trigger, null, 3), 3
            )
        )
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
     * The event may be null. It is passed through unchanged, and the work runs on the IO
     * dispatcher like the other launched calls.
     */
    fun registerClick(attributionSource: Uri, event: InputEvent?): ListenableFuture<Any?> {
        return AnswerSender.toFuture(
            CoroutineLauncher.launch(
                CoroutineLauncher.scope(AppDispatchers.io), null, zzca(this, attributionSource, event, null, 14), 3
            )
        )
    }
}
