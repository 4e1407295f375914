/*
 * Builds, per call, an Observable that takes only the first message cqd.getMessage yields for
 * messageId from the wrapped observable, and maps it through a VoteMessageFunction wrapped in
 * CallbackDispatcher.
 */
package app.conversations2

import app.evsator.VoteMessageFunction
import app.messaging.CallbackDispatcher
import io.jaldafen.android.domain.use_cases.conversations.messages.cqd
import io.reactivex.Observable

internal class MessageLookup(
    private val observable: Observable<Any>,
    private val messageId: String,
    private val count: Int,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Mode 0 gives VoteMessageFunction the second argument 3 with dispatcher mode 11, and any
        // other mode gives 2 with mode 10. The argument p1 is never read.
        when (mode) {
            0 -> {
                val observable = cqd.getMessage(this.observable, messageId)
                val take = observable.take(1L)
                val function = VoteMessageFunction(count, 3)
                val map = take.map(CallbackDispatcher(11, function))
                return map
            }
            else -> {
                val observable1 = cqd.getMessage(this.observable, messageId)
                val take1 = observable1.take(1L)
                val function1 = VoteMessageFunction(count, 2)
                val map1 = take1.map(CallbackDispatcher(10, function1))
                return map1
            }
        }
    }
}
