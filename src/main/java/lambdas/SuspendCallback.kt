package lambdas

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A launched task that hands [value] to [callback] on the main thread; [kind] tells the call site.
 */
class SuspendCallback(val callback: Function1<Any?, Any?>, val value: Any?, val continuation: Any?, val kind: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? = withContext(Dispatchers.Main) { callback(value) }
}
