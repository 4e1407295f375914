/*
 * Holds a redirection config and a loading flag that starts at false, and launches a zzdb block in
 * the given scope on construction.
 */
package app.pay.core

import androidx.compose.runtime.zzdb
import bt.zzan
import bt.zzaw
import kotlinx.coroutines.launch
import redirection.RedirectionConfig
import scopes.CoroutineScopes
import usecases.GetRedirectionConfigUseCase

class RedirectionConfigHolder(
    coroutineScopes: CoroutineScopes,
    val getRedirectionConfigUseCase: GetRedirectionConfigUseCase,
) {
    /**
     * Volatile makes writes visible across threads.
     */
    @Volatile
    var cachedConfig: RedirectionConfig? = null

    val loading: zzaw = zzan.zzb(false)

    init {
        coroutineScopes.scope().launch(block = zzdb(this, null, 28))
    }
}
