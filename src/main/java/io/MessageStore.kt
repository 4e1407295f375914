package io

import chat.ConversationHolder
import io.jaldafen.android.lib.network.responses.messages.MessageData
import io.reactivex.subjects.PublishSubject

/**
 * The chat messages held in memory, the token of the next page and the ids of messages that failed
 * to send. Each added batch, changed message and removed message is pushed on its subject.
 */
class MessageStore {
    val messages = ArrayList<MessageData>()
    val failedMessageIds = ArrayList<String>()
    var after: String? = null
    val newMessagesSubject: PublishSubject<ArrayList<MessageData>> = PublishSubject.create()
    val updatedMessagesSubject: PublishSubject<ConversationHolder> = PublishSubject.create()
    val removedMessageSubject: PublishSubject<ConversationHolder> = PublishSubject.create()

    fun addMessages(list: ArrayList<MessageData>, needClearStack: Boolean) {
        synchronized(messages) {
            if (needClearStack) messages.clear()
            messages.addAll(list)
        }
        newMessagesSubject.onNext(list)
    }

    /** Puts [message] in place of the held one with its random id (or, without one, its id). */
    fun replaceMessage(message: MessageData) {
        synchronized(messages) {
            val index = messages.indexOfFirst {
                if (message.randomId != null) it.randomId == message.randomId else it.id == message.id
            }
            if (index >= 0) messages[index] = message
        }
        updatedMessagesSubject.onNext(ConversationHolder(message))
    }

    fun removeMessageById(id: String) {
        val removed = synchronized(messages) {
            val found = messages.firstOrNull { it.id == id }
            if (found != null) messages.remove(found)
            found
        }
        if (removed != null) removedMessageSubject.onNext(ConversationHolder(removed))
    }

    fun addFailedMessage(id: String) {
        synchronized(failedMessageIds) {
            failedMessageIds.add(id)
        }
    }

    companion object {
        @JvmStatic
        var instance: MessageStore? = null
    }
}
