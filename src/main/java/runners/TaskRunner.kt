package runners

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TaskRunner {
    /**
     * Runs [task] on the IO dispatcher for a hand-written state machine that passes itself as
     * [continuation]; returns the task's answer or COROUTINE_SUSPENDED.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun runInBackground(task: suspend () -> Any?, continuation: Continuation<*>): Any? =
        suspend { withContext(Dispatchers.IO) { task() } }
            .startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
}
