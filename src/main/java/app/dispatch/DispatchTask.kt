package app.dispatch

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.Function2

/**
 * Feeds one chunk of a download to [block], a suspending (bytes) -> count function held as its
 * Function2(bytes, continuation) form; the result is what [block] returns.
 */
class DispatchTask(
    @JvmField val block: Function2<Any?, Any?, Any?>,
    @JvmField val buffer: ByteArray
) : suspend () -> Any? {

    override suspend fun invoke(): Any? =
        suspendCoroutineUninterceptedOrReturn { continuation -> block.invoke(buffer, continuation) }
}
