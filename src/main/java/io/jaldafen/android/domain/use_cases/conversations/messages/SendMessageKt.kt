/*
 * Sends each emitted message's body as a reply to its conversation. On success it updates the
 * cached conversation's last part, last update time and raw JSON in ConversationStore. It then
 * gives the message the server id and the status "loaded", both in its fields and in its raw JSON,
 * and replaces it in zzk.messageStore(). If the API reports an error, or anything in the reply
 * chain throws, onError marks the message "warning", stores it and records it as failed. The
 * stream then emits that message in place of an error.
 */
@file:JvmName("SendMessageKt")
package io.jaldafen.android.domain.use_cases.conversations.messages

import io.ConversationStore
import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.lib.network.responses.messages.MessageData
import io.reactivex.Observable
import app.ui.util.AbstractDecoder
import app.jvm.internal.zzk
import java.util.Locale

fun Observable<MessageData>.sendMessage(): Observable<MessageData> {

        return Observable.defer {
            return@defer this@sendMessage.flatMap { messageData ->
                CarrotSdkAccess.getService().carrotLib
                        .reply(
                                messageData.conversation,
                                messageData.body,
                                true,
                                ""
                        )
                        .flatMap { data ->
                            if (data.meta.error == null) {
                                // The ConversationStore singleton is created on first use, so the
                                // non-null assertion below holds.
                                if (ConversationStore.instance == null) {
                                    ConversationStore.instance = ConversationStore()
                                }
                                // If the conversation is not cached, only the message itself is
                                // updated.
                                val conversation = ConversationStore.instance!!.findConversation(messageData.conversation)
                                conversation?.apply {
                                    this.partLast = messageData
                                    this.lastUpdate = messageData.created

                                    this.sourceJsonData?.let { convObjSource ->
                                        convObjSource.remove("part_last")
                                        if (messageData.sourceJsonData != null) {
                                            val messageElement = AbstractDecoder.parseJsonString(messageData.sourceJsonData.toString())
                                            convObjSource.add("part_last", messageElement.asJsonObject)
                                            this.sourceJsonData = convObjSource
                                        }
                                        // partsCount is written unchanged, as a string, and only
                                        // when it is zero or more.
                                        this.partsCount?.let { count ->
                                            if (count >= 0) {
                                                if (convObjSource.has("parts_count")) convObjSource.remove("parts_count")
                                                convObjSource.addProperty("parts_count", this.partsCount.toString())
                                            }
                                        }
                                        if (convObjSource.has("last_update")) convObjSource.remove("last_update")
                                        convObjSource.addProperty("last_update", this.lastUpdate)
                                    }

                                    if (ConversationStore.instance == null) {
                                        ConversationStore.instance = ConversationStore()
                                    }
                                    // The edited conversation, including its rewritten raw JSON,
                                    // replaces the cached entry under the same id.
                                    ConversationStore.instance!!.replaceConversation(messageData.conversation, this)
                                }

                                // The server-assigned id replaces the id the message had before
                                // sending.
                                messageData.id = data.data.id
                                messageData.status = "LOADED".lowercase(Locale.getDefault())

                                // Here sourceJsonData is used as an org.json object, so it must be
                                // non-null.
                                val messageDataSourceJson = messageData.sourceJsonData

                                if (messageDataSourceJson.has("status")) messageDataSourceJson.remove("status")
                                messageDataSourceJson.put("status", "LOADED".lowercase())

                                if (messageDataSourceJson.has("id")) messageDataSourceJson.remove("id")
                                messageDataSourceJson.put("id", data.data.id)

                                messageData.sourceJsonData = messageDataSourceJson

                                // The stored message is replaced by the updated copy before it is
                                // emitted.
                                zzk.messageStore().replaceMessage(messageData)

                                return@flatMap Observable.just(messageData)
                            } else {
                                // An error in the response meta is handled the same way as a
                                // thrown failure.
                                return@flatMap Observable.just(onError(messageData))
                            }
                        }.onErrorReturn { _ ->
                            onError(messageData)
                        }
            }
        }
    }

/**
 * Marks the message as failed in three places: its status becomes "warning", it is replaced in the
 * message store, and it is passed to zzk.saveFailedMessage with null as the second argument.
 */
private fun onError(data: MessageData): MessageData {
    data.status = "WARNING".lowercase(Locale.ROOT)
    zzk.messageStore().replaceMessage(data)
    zzk.saveFailedMessage(data, null)
    return data
}
