/*
 * Removes message.id from failSendingMessageDao, then signals that message.conversation changed
 * through ConversationEvents. Both modes run the same two steps in this order, so mode does not
 * change the outcome.
 */
package app.messaging

import app.events.ConversationEvents
import io.jaldafen.android.application.cqb
import io.jaldafen.android.lib.network.responses.messages.MessageData
import io.reactivex.functions.Action

internal class FailedMessageCleanup(
    private val message: MessageData,
    private val mode: Int,
) : Action {
    override fun run() {
        when (mode) {
            0 -> {
                cqb.getInstance().database.failSendingMessageDao().remove(message.id)
                ConversationEvents.notifyChanged(message.conversation)
            }
            else -> {
                cqb.getInstance().database.failSendingMessageDao().remove(message.id)
                ConversationEvents.notifyChanged(message.conversation)
            }
        }
    }
}
