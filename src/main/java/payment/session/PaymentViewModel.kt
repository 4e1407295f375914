/*
 * Holds the payment state, a stream of RedirectReady events, the redirect id and the three jobs
 * that run the requests. State starts as PaymentLoading, and redirectId stays empty until the
 * create-redirect request fills it.
 */
package payment.session

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import listener.Callbacks
import usecase.CreateRedirectIdUseCase
import usecase.PollPaymentUrlMetaInfoUseCase

/**
 * ViewModel that's responsible for state and requests handling.
 */
internal class PaymentViewModel(
    savedStateHandle: SavedStateHandle,
    val createRedirectIdUseCase: CreateRedirectIdUseCase,
    val pollPaymentUrlMetaInfoUseCase: PollPaymentUrlMetaInfoUseCase,
    val listener: Callbacks?,
) : ViewModel() {

    var redirectJob: Job? = null
    var resultJob: Job? = null
    var pollJob: Job? = null

    var initialized = true

    var redirectId: String = ""

    val stateFlow = MutableStateFlow<PaymentState>(PaymentLoading)
    val state: StateFlow<PaymentState> = stateFlow.asStateFlow()

    /**
     * This has no replay or buffer, so a RedirectReady emitted while nothing collects is dropped.
     */
    val eventChannel = MutableSharedFlow<RedirectReady>()
    val events: Flow<RedirectReady> = eventChannel.asSharedFlow()

    /**
     * PaymentClosed is emitted first. Then any running result job is replaced by a new
     * ResultEmitter, which polls with the current redirectId.
     */
    suspend fun restartCollector() {
        stateFlow.emit(PaymentClosed)
        resultJob?.cancel()
        resultJob = viewModelScope.launch(block = ResultEmitter(this))
    }

    /**
     * Each job is cancelled and nulled, so a second call does nothing.
     */
    fun cancelJobs() {
        redirectJob?.cancel()
        redirectJob = null

        resultJob?.cancel()
        resultJob = null

        pollJob?.cancel()
        pollJob = null
    }

}
