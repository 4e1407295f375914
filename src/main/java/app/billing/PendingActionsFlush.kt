package app.billing

import app.api.ApiClient
import app.common.AnswerSender
import zalrolix.AuthSessionCoroutine

/**
 * Runs every action queued in [HttpClientFactory.pending] in order, clears the queue and then
 * posts a follow-up task for [client].
 */
internal suspend fun flushPendingActions(client: ApiClient) {
    val toExecute = HttpClientFactory.pending
    for (action in toExecute) {
        action()
    }
    // The queue is cleared only after every action has run, so an action that throws leaves the
    // whole queue in place.
    toExecute.clear()
    AnswerSender.post(AuthSessionCoroutine(client, null, 4))
}
