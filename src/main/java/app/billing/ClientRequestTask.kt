package app.billing

import app.api.ApiClient
import io.ktor.http.ParametersBuilderImpl

/**
 * Forwards the request for [endpoint] to [ApiClient.loadDelete], passing [callback] along.
 */
internal suspend fun loadDeleteRequest(
    client: ApiClient,
    endpoint: String,
    request: ParametersBuilderImpl,
    callback: (Any?) -> Unit
) {
    // Forwards the request to loadDelete, which takes no flag.
    ApiClient.loadDelete(client, endpoint, request, callback)
}

/**
 * Forwards the request for [endpoint] to [ApiClient.loadGet] with the flag set to true,
 * passing [callback] along.
 */
internal suspend fun loadGetRequest(
    client: ApiClient,
    endpoint: String,
    request: ParametersBuilderImpl,
    callback: (Any?) -> Unit
) {
    // Passes true as the flag, where sendRequest passes false. Otherwise the forwarding is the
    // same.
    ApiClient.loadGet(client, endpoint, request, true, callback)
}
