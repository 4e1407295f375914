/*
 * Routes each Rx callback of the conversation streams to one branch chosen by the kind passed to
 * the constructor, so one class serves as mapper, flat-mapper, filter predicate and error logger.
 * Many branches create the ConversationStore singleton on first use and then read or change its
 * conversation list, its subject or its selected ID. The start-conversation branches chain into
 * other kinds: 2 finds the conversation and continues with kind 3, while 4 records the selected ID
 * first and continues with kind 1. Kind 21 turns the store's subject into a stream cleaned by kind
 * 22, and kind 23 builds a one-shot "last conversation" stream through kind 24.
 */
package app.conversations

import android.content.Context
import app.collections.CollectionFilters
import app.zaldara.ErrorActionWrapper
import com.google.android.gms.internal.measurement.zzeq
import flags.FeatureFlags
import io.ConversationStore
import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.core.util.Log
import io.jaldafen.android.data.network.PopUpDeserializer
import io.jaldafen.android.data.network.wss_responses.PopUpMessage
import io.jaldafen.android.lib.network.responses.conversation.ConversationResponse
import io.jaldafen.android.lib.network.responses.conversation.DataConversation
import io.jaldafen.android.lib.network.responses.start_conversation.StartConversationResponse
import io.jaldafen.android.core.util.Log as Logger2
import io.ktor.utils.io.zzad
import io.reactivex.Observable
import com.google.gson.GsonBuilder
import chat.ConversationHolder
import serialization2.FunctionDispatcher

// Rx callbacks for the conversation streams; [kind] selects which one runs.
class ConversationRxFunction(@JvmField val kind: Int) : Function1<Any?, Any?> {
    /**
     * The return type depends on the kind: logging kinds return Unit, stream kinds return an
     * Observable, kind 27 returns a Boolean, and kinds 8, 10 and 12 return a plain holder or null,
     * so a caller must use each kind where that shape is expected.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // The cast requires Boolean input and throws on anything else, although the value
                // itself is not read afterwards.
                val p1 = p1 as Boolean
                if (ConversationStore.instance == null) {
                    ConversationStore.instance = ConversationStore()
                }
                val man = ConversationStore.instance
                // Clearing and emitting happen under the list's lock, and the emitted list is a
                // copy, so subscribers never see it change when the store list is later edited.
                synchronized(man!!.conversations) {
                    man!!.conversations!!.clear()
                    man.conversationsSubject!!.onNext(ArrayList(man.conversations))
                }

                Log.d("Observable.getConversations()", "clear History dialogs")
                return Unit
            }
            1 -> {
                val conversationHolder = p1 as ConversationHolder
                val conversation = conversationHolder.value as DataConversation?
                return if (conversation != null && conversation.getId() != null) {
                    if (ConversationStore.instance == null) ConversationStore.instance = ConversationStore()
                    ConversationStore.instance!!.addConversation(conversation)
                    Observable.just<Any>(conversation.getId())
                } else Observable.just<Any>("")
            }
            2 -> {
                val response = p1 as StartConversationResponse?
                return if (response!!.meta!!.error == null) findConversation(Observable.just(true), response.data.conversationId).flatMap<Any?>(ErrorActionWrapper(ConversationRxFunction(3), 11)) else Observable.just<Any>("")
            }
            3 -> {
                val holder = p1 as ConversationHolder
                // Unlike kind 1, only the holder's value is checked, so a conversation with a null
                // ID is still added and its null ID is emitted.
                return if (holder.value != null) {
                    if (ConversationStore.instance == null) ConversationStore.instance = ConversationStore()
                    val conversation = holder.value as DataConversation
                    ConversationStore.instance!!.addConversation(conversation)
                    Observable.just<Any>(conversation.getId())
                } else
                    Observable.just<Any>("")
            }
            4 -> {
                val response = p1 as StartConversationResponse?
                return if (response!!.meta!!.error == null) {
                    if (ConversationStore.instance == null)
                        ConversationStore.instance = ConversationStore()
                    // The selected ID is set before the lookup runs, so it stays set even when the
                    // lookup later finds nothing and kind 1 emits "".
                    ConversationStore.instance!!.setSelectedConversationId(response.data.conversationId)
                    findConversation(Observable.just(true), response.data.conversationId).flatMap<Any?>(ErrorActionWrapper(ConversationRxFunction(1), 13))
                } else
                    Observable.just<Any>("")
            }
            5 -> {
                val people = p1 as ArrayList<DataConversation>
                val sharedPreferences = CarrotSdkAccess.getLibComponent().contextSdk.getSharedPreferences("io.zaldara.utils", Context.MODE_PRIVATE)
                // When nothing is stored under this key, the fresh empty set is used, so no
                // conversation is left out on the grounds of an earlier shown popup.
                val showedGroupChatdPopup = sharedPreferences.getStringSet("SHOWED_POPUP_IDS_KEY", HashSet())

                // The incoming list itself is changed in place, not a copy, so the caller's list
                // loses the removed items too.
                CollectionFilters.filterInPlace(people, FunctionDispatcher(3, showedGroupChatdPopup))
                return if (people.isEmpty()) {
                    Observable.empty<PopUpMessage>()
                } else {
                    if (people.size > 1) {
                        // Sorting is skipped for a single item, since one element has nothing to
                        // reorder.
                        people.sortWith(zzad(1))
                    }
                    val popUps = ArrayList<PopUpMessage>()
                    for (dataConversation in people) {
                        val popUpMessage: PopUpMessage?
                        if (dataConversation.getId() != null) {
                            val body = dataConversation.partLast?.getBodyJson()?.asJsonObject
                            if (body != null) {
                                // The ID and expiration time are written into the body before
                                // parsing, so PopUpDeserializer sees them as ordinary JSON fields.
                                body.addProperty("id", dataConversation.getId())
                                body.addProperty("expiration_time", dataConversation.getExpirationTime())
                                // A Gson instance with the PopUpDeserializer adapter is built
                                // again for each conversation that has a body.
                                val deserializer = GsonBuilder()
                                deserializer.registerTypeAdapter(PopUpMessage::class.java, PopUpDeserializer())
                                val gson = deserializer.create()
                                popUpMessage = gson.fromJson(body, PopUpMessage::class.java)
                            } else {
                                popUpMessage = null
                            }
                        } else
                            popUpMessage = null
                        // Conversations with no ID, no last part, no body, or a body that parses
                        // to null are dropped quietly, so the emitted list can be shorter than the
                        // input.
                        if (popUpMessage != null) {
                            popUps.add(popUpMessage)
                        }
                    }
                    Observable.just(popUps)
                }
            }
            6 -> {
                Logger2.d("Observable.getConversation(conversationId)", "")
                return Unit
            }
            7 -> {
                Logger2.e("Observable.getConversation(conversationId)", p1 as Throwable)
                return Unit
            }
            // Error fallback value: a holder with no conversation, which kinds 1 and 3 turn into
            // "".
            8 -> return ConversationHolder(null)
            9 -> {
                Logger2.d("Observable.getConversation(conversationId)", "")
                return Unit
            }
            // Returns null no matter what the input is.
            10 -> return null
            11 -> return Observable.just(ConversationHolder(p1 as DataConversation?))
            12 -> return ConversationHolder(null)
            13 -> {
                Log.e("Observable.getConversations() ", p1 as Throwable?)
                return Unit
            }
            14 -> {
                val list = p1 as ArrayList<DataConversation>
                val newList = ArrayList<DataConversation>()
                for (dataConversation in list) {
                    if (dataConversation.getId() != null) {
                        // Only conversations with at least one unread part count; a count of 0
                        // drops the conversation even if its ID and recipient type pass.
                        if (dataConversation.unreadPartsCount > 0) {
                            if (FeatureFlags.isAllowedRecipient(dataConversation.recipientType)) {
                                newList.add(dataConversation)
                            }
                        }
                    }
                }
                return Observable.just(ArrayList<DataConversation>(newList))
            }
            15 -> {
                Log.e("Observable.getConversations() ", p1 as Throwable?)
                return Unit
            }
            16 -> {
                val conversations = p1 as ArrayList<DataConversation>
                if (conversations.size > 0) {
                    val iterator = conversations.iterator()
                    val newList = ArrayList<DataConversation>()
                    while (iterator.hasNext()) {
                        // Each element has its own try, so an exception while reading one
                        // conversation is logged and the loop goes on with the next one instead of
                        // failing the stream.
                        try {
                            val dataConversation = iterator.next()
                            if (dataConversation.getId() != null) {
                                if (dataConversation.getType() != null) {
                                    // Only these three type strings pass; a null or any other type
                                    // is dropped before the recipient check runs.
                                    if ("popup_chat" == dataConversation.getType() || "routing_bot" == dataConversation.getType() || "lead_bot" == dataConversation.getType()) {
                                        if (FeatureFlags.isAllowedRecipient(dataConversation.recipientType)) {
                                            newList.add(dataConversation)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("Observable.getConversations() ", e.toString())
                        }

                    }
                    return Observable.just(newList)
                } else {
                    // An empty input gives a new empty list, not the same list that came in.
                    return Observable.just<Any>(ArrayList<DataConversation>())
                }
            }
            17 -> {
                Log.e("Observable.getConversations() ", p1 as Throwable?)
                return Unit
            }
            18 -> {
                val dataConversations = p1 as ArrayList<DataConversation>
                val newDataConversations = ArrayList<DataConversation>()
                for (dataConversation in dataConversations) {
                    val type: String?
                    if (dataConversation.getId() != null) {
                        type = dataConversation.getType()
                        // Only the exact type "block_popup_small" from an allowed recipient
                        // passes; items with a null ID are never looked at.
                        if (type == "block_popup_small" && FeatureFlags.isAllowedRecipient(dataConversation.recipientType)) {
                            newDataConversations.add(dataConversation)
                        }
                    }
                }
                return Observable.just(ArrayList(newDataConversations))
            }
            19 -> {
                val conversations = p1 as ArrayList<DataConversation>
                if (conversations.size > 0) {
                    val iterator = conversations.iterator()
                    val newList = ArrayList<DataConversation>()
                    while (iterator.hasNext()) {
                        try {
                            val dataConversation = iterator.next()
                            if (dataConversation.getId() != null) {
                                if (dataConversation.getType() != null) {
                                    // Keeps every conversation that has both an ID and a type,
                                    // with no type or recipient filtering.
                                    newList.add(dataConversation)
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("Observable.getConversations() ", e.toString())
                        }

                    }
                    return Observable.just(newList)
                } else {
                    return Observable.just<Any>(ArrayList<DataConversation>())
                }
            }
            20 -> {
                Log.e("Observable.getConversations() ", p1 as Throwable?)
                return Unit
            }
            21 -> {
                if (ConversationStore.instance == null) {
                    ConversationStore.instance = ConversationStore()
                }
                // Every emission of the store subject is cleaned by kind 22, and errors are logged
                // by kind 13; doOnError only logs, so the error still reaches subscribers.
                return ConversationStore.instance!!.conversationsSubject!!
                    .map(ActionWrapper(ConversationRxFunction(22), 0))
                    .doOnError(ActionWrapper(ConversationRxFunction(13), 1))
            }
            22 -> {
                val dataConversationList = p1 as ArrayList<DataConversation>
                val validList = ArrayList<DataConversation>()
                for (conv in dataConversationList) {
                    if (conv.getId() != null) {
                        validList.add(conv)
                    }
                }
                val uniqueMap = HashSet<String?>()
                val uniqueList = ArrayList<DataConversation>()
                for (conv in validList) {
                    // HashSet.add returns false for an ID already seen, so the first occurrence
                    // wins. Example: IDs ["1", null, "1", "2"] become ["1", "1", "2"] after the
                    // null filter, then ["1", "2"].
                    if (uniqueMap.add(conv.getId())) { // Check if ID already exists
                        uniqueList.add(conv) // Add only if ID is unique
                    }
                }
                val filteredList = ArrayList<DataConversation>()

                for (dataConversation in uniqueList) {
                    // The recipient filter runs after de-duplication, so a dropped first
                    // occurrence is not replaced by a later copy that carries the same ID.
                    if (FeatureFlags.isAllowedRecipient(dataConversation.recipientType)) {
                        filteredList.add(dataConversation)
                    }
                }
                return filteredList            }
            23 -> {
                // The source is deferred so it is built per subscription, and take(1) completes
                // the stream after the first holder.
                return Observable.defer(MessageUseCaseCall(zzeq.zzt(Observable.just(true)), 3))
                    .flatMap(ActionWrapper(ConversationRxFunction(24), 11))
                    .doOnError(ActionWrapper(ConversationRxFunction(25), 12))
                    .take(1)
            }
            24 -> {
                val p1 =p1 as ArrayList<DataConversation>
                if (p1.size > 1) {
                    // The list is sorted in place with zzad(2), and the last element after sorting
                    // is the one chosen.
                    p1.sortWith(zzad(2))
                }
                // An empty list gives null here, so the emitted holder carries no conversation
                // rather than an error.
                val lastItem = p1.lastOrNull()
                return Observable.just(ConversationHolder(lastItem))

            }
            25 -> {
                Log.e("Observable.getLastConversation()", (p1 as Throwable).toString())
                return Unit
            }
            26 -> {
                Log.e("loadConversations()", p1 as Throwable?)
                return Unit
            }
            27 -> {
                val conversationResponse = p1 as ConversationResponse?
                return conversationResponse!!.meta != null && conversationResponse.data != null
            }
            28 -> {
                Log.e("loadConversations()", p1 as Throwable?)
                return Unit
            }
        }

        // Any kind outside the cases above falls through to null.
        return null
    }
}
