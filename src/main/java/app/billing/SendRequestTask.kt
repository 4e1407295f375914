package app.billing

import app.api.ApiClient
import io.ktor.http.ParametersBuilderImpl

/**
 * Forwards the request for [endpoint] to [ApiClient.loadGet] with the flag set to false,
 * passing [callback] along.
 */
internal suspend fun sendRequest(
    client: ApiClient,
    endpoint: String,
    request: ParametersBuilderImpl,
    callback: (Any?) -> Unit
) {
    // Passes false as the flag, where loadGetRequest passes true.
    ApiClient.loadGet(client, endpoint, request, false, callback)
}
