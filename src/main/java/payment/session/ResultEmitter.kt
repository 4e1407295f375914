/*
 * Polls the payment meta info for the view model's redirectId and turns its status into a
 * ReturnResult on the state flow. The activity's state collector then finishes with that result.
 */
package payment.session

import com.yandex.pay.OrderId
import com.yandex.pay.YPayResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import app.serializer.SimplifiedPaymentStatus

internal class ResultEmitter(
    private val viewModel: PaymentViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val useCase = viewModel.pollPaymentUrlMetaInfoUseCase
        // The redirectId is read once, when the job starts; later changes do not affect this poll.
        val redirectId = viewModel.redirectId
        val metaInfo = withContext(useCase.dispatcher) {
            useCase.run(redirectId)
        }.firstOrNull()
        val result = when (metaInfo?.status) {
            SimplifiedPaymentStatus.FAILED -> YPayResult.Failure("transaction error", null)

            // Success carries an empty order id.
            SimplifiedPaymentStatus.SUCCESS -> YPayResult.Success(OrderId(""), null)

            SimplifiedPaymentStatus.CANCELLED -> YPayResult.Cancelled
            // An empty flow or a null status counts as Cancelled.
            null -> YPayResult.Cancelled
        }
        viewModel.stateFlow.emit(ReturnResult(result))
    }
}
