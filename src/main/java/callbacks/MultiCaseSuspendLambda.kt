package callbacks

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * A suspend task chosen by kind. Kind 5, the only one built, shows the new value in the state:
 * the spelling button runs it as an effect each time its answer state changes.
 */
class MultiCaseSuspendLambda(
    @JvmField val value: Any?,
    @JvmField val state: Any?,
    completion: Any?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        (state as MutableState<Any?>).value = value
    }
}
