/*
 * Captures an upload request so it can run later as a suspend call. It forwards to
 * ApiClient.postImageUpload, passing eq.zzaj(1) where SubmitBytesLambda passes its own params.
 */
package app.billing

import app.api.ApiClient

class ChallengeSubmitLambda(
    private val owner: ApiClient,
    private val path: String,
    private val challenges: List<Challenge>,
    private val body: ByteArray?,
    private val token: String?,
    private val callback: (Any?) -> Unit
) {
    suspend operator fun invoke() {
        ApiClient.postImageUpload(owner, path, eq.zzaj(1), challenges, body, token, callback)
    }
}
