/*
 * For each conversation emitted upstream, fetches the next page of its messages using the "after"
 * cursor kept in zzk.messageStore(), then stores the next cursor that the server returns. It
 * rewrites file URLs in the page through FileDownloader, attaches to each message the raw JSON of
 * its source entry, and hands the page to the message store. A conversation with no id, or a
 * missing or empty cursor, yields an empty list and makes no request. Failures are logged and
 * still reach subscribers as errors.
 */
@file:JvmName("PaginationMessagesKt")
package io.jaldafen.android.domain.use_cases.conversations.messages

import android.text.TextUtils
import com.google.gson.Gson
import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.core.util.Log
import io.jaldafen.android.core.util.files.download_files.FileDownloader
import io.jaldafen.android.lib.network.responses.conversation.DataConversation
import io.jaldafen.android.lib.network.responses.messages.MessageData
import io.reactivex.Observable
import app.jvm.internal.zzk
import com.google.gson.JsonElement
import org.json.JSONObject

fun Observable<DataConversation>.paginationMessages(): Observable<ArrayList<MessageData>> {
        return Observable.defer {
            val logTag = "Observable.paginationMessages()"

            return@defer this@paginationMessages.flatMap { conversationData ->
                val idConversation = conversationData.id ?: return@flatMap Observable.just(ArrayList())
                // A null cursor becomes "", so the next check treats a missing cursor and an empty
                // one the same way, as having no pages left.
                val afterToken = zzk.messageStore().after ?: ""
                if (TextUtils.isEmpty(afterToken)) return@flatMap Observable.just(ArrayList())

                return@flatMap CarrotSdkAccess.getService().carrotLib
                    .getMessages(idConversation, afterToken)
                    .map { data ->
                        if (data.meta.error != null || data.data == null) {
                            // This exception fails the mapped stream and is logged by doOnError
                            // below.
                            throw Exception("Error load conversation by pagination: ${data.meta.error}")
                        }
                        data.let { message ->
                            zzk.messageStore().after = message.meta.nextAfter ?: ""
                            val localResponse = FileDownloader.replaceFilesLocalUrl(message)
                            ArrayList<MessageData>().apply {
                                localResponse.data.forEach { item ->
                                    val lastMessageSource = localResponse.sourceData
                                    // Gson's asJsonArray throws if sourceData is not a JSON array.
                                    val messageSourceData = lastMessageSource.asJsonArray

                                    // Attach the raw JSON of the source entry with the same id
                                    val pairLastMessageSources = messageSourceData.find { jsonElement ->
                                        (jsonElement as JsonElement).asJsonObject.get("id").asString == item.id
                                    }
                                    // A message with no source entry of the same id keeps its
                                    // existing sourceJsonData.
                                    pairLastMessageSources?.let {
                                        item.sourceJsonData = JSONObject(Gson().toJson(it))
                                    }

                                    this.add(item)
                                }
                                // The list is passed with needClearStack = false and is also the
                                // value emitted downstream.
                                zzk.messageStore().addMessages(this, needClearStack = false)
                            }
                        }
                    }.doOnError { throwable -> Log.e(logTag, throwable.toString()) }
            }
        }
    }
