package app.billing

import app.api.ApiClient
import eq.zzaj

/**
 * Forwards the request for [endpoint] to [ApiClient.loadGet] with the flag set to false,
 * passing [callback] along.
 */
internal suspend fun sendRequest(
    client: ApiClient,
    endpoint: String,
    request: zzaj,
    callback: (Any?) -> Unit
) {
    // Passes false as the flag, where loadGetRequest passes true.
    client.loadGet(endpoint, request, false, callback)
}
