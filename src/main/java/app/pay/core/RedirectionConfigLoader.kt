/*
 * Fetches the redirection config by running the holder's use case on its dispatcher up to three
 * times, returning the first non-null result, or null when every attempt gives null.
 */
package app.pay.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import redirection.RedirectionConfig

class RedirectionConfigLoader(
    val configHolder: RedirectionConfigHolder,
) : suspend (CoroutineScope) -> RedirectionConfig? {
    override suspend fun invoke(scope: CoroutineScope): RedirectionConfig? {
        val holder = configHolder
        // For example, null and then a config stops at attempt two.
        repeat(MAX_ATTEMPTS) {
            val useCase = holder.getRedirectionConfigUseCase
            val loaded = withContext(useCase.dispatcher) { useCase.execute(Unit) }
            if (loaded != null) {
                return loaded
            }
        }

        return null
    }

    private companion object {
        private const val MAX_ATTEMPTS = 3
    }
}
