/*
 * Captures the arguments for ApiClient.loadDeleteWithBody and runs it on invoke, suspending until
 * it returns.
 */
package app.billing

import app.api.ApiClient

class RequestSuspendLambda(
    private val owner: ApiClient,
    private val path: String,
    private val body: String,
    private val callback: (Any?) -> Unit
) {
    suspend operator fun invoke() {
        ApiClient.loadDeleteWithBody(owner, path, body, callback)
    }
}
