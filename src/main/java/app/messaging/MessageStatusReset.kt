/*
 * As an error callback, sets the process status of message.id in failSendingMessageDao to 0. The
 * Throwable is ignored and both modes do the same.
 */
package app.messaging

import io.jaldafen.android.data.db.CarrotSdkDB
import io.jaldafen.android.lib.network.responses.messages.MessageData

internal class MessageStatusReset(
    private val db: CarrotSdkDB,
    private val message: MessageData,
    private val mode: Int,
) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        when (mode) {
            0 -> db.failSendingMessageDao().updateProcessStatus(message.id, 0)
            else -> db.failSendingMessageDao().updateProcessStatus(message.id, 0)
        }
    }
}
