/*
 * A PaymentState that carries the final result the activity finishes with.
 */
package payment.session

import com.yandex.pay.YPayResult

data class ReturnResult(val result: YPayResult) : PaymentState
