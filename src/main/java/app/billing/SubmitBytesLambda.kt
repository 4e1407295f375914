/*
 * Captures an upload call with caller-supplied params, challenges, optional body bytes and token,
 * and forwards them all to ApiClient.postImageUpload on invoke.
 */
package app.billing

import app.api.ApiClient

class SubmitBytesLambda(
    private val owner: ApiClient,
    private val path: String,
    private val params: eq.zzai,
    private val challenges: List<Challenge>,
    private val body: ByteArray?,
    private val token: String?,
    private val callback: (Any?) -> Unit
) {
    suspend operator fun invoke() {
        ApiClient.postImageUpload(owner, path, params, challenges, body, token, callback)
    }
}
