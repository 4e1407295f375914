/*
 * Works like RequestWithParamsLambda but takes a ParametersBuilderImpl; choiceId picks loadPost or
 * loadPut on invoke.
 */
package app.billing

import app.api.ApiClient

class RequestWithPathLambda(
    private val choiceId: Int,
    private val owner: ApiClient,
    private val path: String,
    private val params: io.ktor.http.ParametersBuilderImpl,
    private val body: String,
    private val callback: (Any?) -> Unit
) {
    suspend operator fun invoke() {
        // 0 means loadPost; every other choiceId falls through to loadPut.
        when (choiceId) {
            0 -> ApiClient.loadPost(owner, path, params, body, callback)
            else -> ApiClient.loadPut(owner, path, params, body, callback)
        }
    }
}
