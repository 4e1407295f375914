/*
 * Runs the view model's request steps as a coroutine body. Variant 0 fetches a redirect id on the
 * use case's dispatcher, stores it if present, reports it to the listener and emits RedirectReady.
 * Other variants act on the current state: loading starts variant 0 as pollJob, a cancel request
 * restarts the result collector, and a closed payment launches a new ResultEmitter.
 */
package payment.session

import androidx.lifecycle.viewModelScope
import event.RedirectIdReceived
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Variant 0 requests a redirect id and announces that the redirect is ready,
 * any other variant reacts to the current payment state.
 */
internal class RedirectSuspendLambda(
    private val viewModel: PaymentViewModel,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (variant == 0) {
            viewModel.run {
                val currentRedirectId = redirectId
                val response = withContext(createRedirectIdUseCase.dispatcher) {
                    createRedirectIdUseCase.run(currentRedirectId)
                }.firstOrNull()
                val id = response?.id
                // A null id keeps the previous redirectId, yet the listener still receives null
                // and RedirectReady is still emitted.
                id?.let { redirectId = it }
                listener?.onEvent(RedirectIdReceived(id))
                eventChannel.emit(RedirectReady)
            }
        } else {
            when (viewModel.stateFlow.value) {
                is PaymentLoading -> {
                    viewModel.run {
                        pollJob?.cancel()
                        pollJob = viewModelScope.launch(block = RedirectSuspendLambda(viewModel, 0))
                    }
                }

                is PaymentCancelRequested -> {
                    // restartCollector emits PaymentClosed before it relaunches the result job.
                    viewModel.restartCollector()
                }

                is PaymentClosed -> {
                    viewModel.run {
                        resultJob?.cancel()
                        resultJob = viewModelScope.launch(block = ResultEmitter(viewModel))
                    }
                }

                is ReturnResult -> Unit
            }
        }
    }
}
