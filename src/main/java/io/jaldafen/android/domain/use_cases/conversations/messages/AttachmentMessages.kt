/*
 * Uploads the first attachment of each outgoing message and rewrites the local copy of the message
 * and its conversation to match the server reply. sendMessageWithAttachment flatMaps each message
 * into sendFileToReply, which turns the attachment URL into a local file path, calls replyFile and
 * hands the response to handleReplyResponse. A reply with no error and status 200 produces a
 * "loaded" copy that carries the server id and attachment, updates the JSON of both the message
 * and its conversation in ConversationStore, and replaces the stored message. Any other reply, or
 * a thrown error, produces a "warning" copy through onError. The file path sits in a Ref.ObjectRef
 * that both the success and the error handlers read.
 */
@file:JvmName("AttachmentMessages")
package io.jaldafen.android.domain.use_cases.conversations.messages

import com.google.gson.Gson
import com.google.gson.JsonParser
import io.ConversationStore
import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.lib.network.responses.base.Meta
import io.jaldafen.android.lib.network.responses.messages.Attachment
import io.jaldafen.android.lib.network.responses.messages.MessageData
import io.jaldafen.android.lib.network.responses.messages.ReplyFileResponse
import io.jaldafen.android.core.util.Log as Logger2
import io.reactivex.Observable
import app.jvm.internal.zzk
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Builds a copy of the message with status "warning" that keeps the id, body and original
 * attachments, passes it to replaceMessage on zzk.messageStore(), and then passes it with the
 * local file path to zzk.saveFailedMessage.
 */
private fun onError(item: MessageData, filePath: String): MessageData {
    val newMessage = MessageData()
    newMessage.id = item.id
    newMessage.status = "WARNING".lowercase(Locale.ROOT)

    newMessage.type = item.type
    newMessage.isFirst = item.isFirst
    newMessage.direction = item.direction
    newMessage.sentVia = item.sentVia
    newMessage.created = item.created

    newMessage.conversation = item.conversation

    newMessage.body = item.body
    newMessage.attachments = item.attachments
    newMessage.bodyJson = item.bodyJson

    newMessage.messageFrom = item.messageFrom
    newMessage.messageMetaData = item.messageMetaData

    newMessage.randomId = item.randomId
    newMessage.read = item.read
    newMessage.replyType = item.replyType
    zzk.messageStore().replaceMessage(newMessage)

    zzk.saveFailedMessage(newMessage, filePath)

    return newMessage
}

fun Observable<MessageData>.sendMessageWithAttachment(
        strFakeStart: String
): Observable<MessageData> {
    // The flatMap is only built at subscription time, and each emitted message starts its own
    // upload.
    return Observable.defer { flatMap { sendFileToReply(it, strFakeStart) } }
}

private fun sendFileToReply(message: MessageData, fakeStart: String): Observable<MessageData> {
    // This is the Unix time in seconds, sent as a string with the upload.
    val currentTimesTamp = (System.currentTimeMillis() / 1000).toString()

    // A null attachment list or a null URL throws here, and an empty list fails at get(0).
    val filename = Ref.ObjectRef<String?>().apply { element = message.attachments?.get(0)?.url!! }

    // Strip the fake prefix to get the local file path
    filename.element = if ((filename.element?.lowercase(Locale.ROOT))?.startsWith(
                    fakeStart, false
            ) == true) {
        (filename.element)?.substring(fakeStart.length)
    } else {
        filename.element
    }

    // onErrorReturn turns a failed request into a status-400 response, so handleReplyResponse
    // marks it as failed. doOnError then only sees errors raised later in the chain, and it does
    // not stop them from reaching the subscriber.
    return CarrotSdkAccess.getService().carrotLib
            .replyFile(
                    message.conversation,
                    File(filename.element!!),
                    message.messageFrom?.id,
                    currentTimesTamp
            ).onErrorReturn { throwable: Throwable -> createErrorResponse(throwable) }
            .flatMap { handleReplyResponse(message, filename, it) }
            .doOnError { throwable -> handleReplyError(message, filename, throwable) }
}

private fun createErrorResponse(it: Throwable) =
        ReplyFileResponse().apply {
            meta = Meta().apply {
                status = 400
                error = it.message
            }
        }

private fun handleReplyResponse(
        message: MessageData,
        filePath: Ref.ObjectRef<String?>,
        it: ReplyFileResponse
): Observable<MessageData> {

    // A non-null error or any status other than 200 emits the warning copy in place of the loaded
    // one.
    if (it.meta.error != null || it.meta.status != 200) {
        return Observable.just(onError(message, filePath.element!!))
    }
    val currentTimesTamp = System.currentTimeMillis() / 1000
    // Keeps the new message later than its draft. With created "1000" and a current time of 1005,
    // the result is max(1010, 1005) = 1010. A non-numeric created throws at toLong.
    val currentTimesTamp1 =
        if (message.created == null) currentTimesTamp.toString()
        else Math.max(message.created!!.toLong() + 10, currentTimesTamp).toString()

    val newAttachment: ArrayList<Attachment> = ArrayList()
    newAttachment.add(it.data.attachment)
    val newMessage = MessageData()
    newMessage.id = it.data.id
    newMessage.status = "LOADED".lowercase(Locale.getDefault())

    newMessage.type = message.type
    newMessage.isFirst = message.isFirst
    newMessage.direction = message.direction
    newMessage.sentVia = message.sentVia
    newMessage.created = currentTimesTamp1

    newMessage.conversation = message.conversation

    newMessage.body = message.body
    newMessage.attachments = newAttachment
    newMessage.bodyJson = message.bodyJson

    newMessage.messageFrom = message.messageFrom
    newMessage.messageMetaData = message.messageMetaData

    newMessage.randomId = message.randomId
    newMessage.read = message.read
    newMessage.replyType = message.replyType

    // This JSON is changed in place on the original message, and the same object is then shared
    // with newMessage.
    message.sourceJsonData?.let {
        if (it.has("status")) it.remove("status")
        it.put("status", newMessage.status)

        if (newAttachment.isNotEmpty()) {
            if (it.has("attachments")) it.remove("attachments")
            val attachmentsArray = JSONArray()
            for (file in newAttachment) {
                val attachmentJson = Gson().toJson(file)
                attachmentsArray.put(JSONObject(attachmentJson))
            }
            it.put("attachments", attachmentsArray)
        }
    }
    newMessage.sourceJsonData = message.sourceJsonData

    if (ConversationStore.instance == null) {
        ConversationStore.instance = ConversationStore()
    }
    val conversation = ConversationStore.instance!!.findConversation(message.conversation!!)
    if (conversation != null) {
        conversation.partLast = newMessage
        conversation.lastUpdate = newMessage.created

        // parts_count is written back as a string and is skipped when it is null or negative.
        val partsCount = conversation.partsCount
        val source = conversation.sourceJsonData
        if (source != null) {
            // part_last is always removed, but it is added back only when the new message has
            // source JSON.
            source.remove("part_last")
            if (newMessage.sourceJsonData != null) {
                source.add(
                    "part_last",
                    JsonParser.parseString(newMessage.sourceJsonData.toString()).asJsonObject
                )
                conversation.sourceJsonData = source
            }

            if (partsCount != null && partsCount >= 0) {
                if (source.has("parts_count")) source.remove("parts_count")
                source.addProperty("parts_count", partsCount.toString())
            }

            if (source.has("last_update")) source.remove("last_update")
            source.addProperty("last_update", conversation.lastUpdate)
        }
        if (ConversationStore.instance == null) {
            ConversationStore.instance = ConversationStore()
        }
        // The conversation is written back only if findConversation found it. Otherwise only the
        // message store is updated.
        ConversationStore.instance!!.replaceConversation(message.conversation!!, conversation)
    }

    zzk.messageStore().replaceMessage(newMessage)
    return Observable.just(newMessage)
}

private fun handleReplyError(
        message: MessageData,
        filePath: Ref.ObjectRef<String?>,
        throwable: Throwable
) {
    // The error is logged with an empty tag. The warning copy is stored, but its return value is
    // dropped because doOnError cannot replace the emission.
    Logger2.e("", throwable.toString())
    onError(message, filePath.element!!)
}
