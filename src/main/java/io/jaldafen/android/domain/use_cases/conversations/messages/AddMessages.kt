/*
 * Turns each item of a source Observable into a subscription to the message store's new-messages
 * subject, so callers receive every batch of MessageData added afterwards. One variant only passes
 * the batches on. Another also looks up and logs the conversation of each message. A third also
 * schedules expiry for a single message that carries an expiration time: it records the message id
 * in the expiration table and waits. If the id is still recorded when the wait ends, it removes
 * the message, clears the record, and drops the conversation when that message was its only part.
 */
package io.jaldafen.android.domain.use_cases.conversations.messages

import conversations.getConversationById
import io.ConversationStore
import io.jaldafen.android.application.SdkApplication
import io.jaldafen.android.core.util.Log
import io.jaldafen.android.data.db.messages.ExpirationMessage
import io.jaldafen.android.lib.network.responses.conversation.DataConversation
import io.jaldafen.android.lib.network.responses.messages.MessageData
import io.reactivex.Observable
import java.sql.Timestamp
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import app.jvm.internal.zzk
import io.reactivex.schedulers.Schedulers

/**
 * Each upstream item adds one more subscription to the subject, and the upstream values themselves
 * are ignored. After two upstream items, for example, every new batch is emitted twice.
 */
inline fun <T> Observable<T>.onAddMessages(): Observable<ArrayList<MessageData>>{
    return Observable.defer{
        flatMap{ zzk.messageStore().newMessagesSubject }
    }
}

/**
 * Passes each batch on unchanged; the conversation lookups run as a side effect before downstream
 * sees the batch and finish independently of it.
 */
inline fun <T> Observable<T>.onAddConversation(): Observable<ArrayList<MessageData>>{
    return Observable.defer{
        flatMap{
            zzk.messageStore().newMessagesSubject.doOnNext({
                for (messageData in it) {
                        // Each message starts its own lookup, and take(1) ends it after the first
                        // result. Results lacking a conversation or an id are filtered out, so
                        // only conversations that were found are logged.
                        Observable.just(true)
                                .getConversationById(messageData.conversation)
                                .take(1)
                                .filter { it.value != null && (it.value as DataConversation).id != null }
                                .map { it.value as DataConversation }
                                .subscribe ({
                                    Log.d("Observable.getConversations() ", "conversation with id = " + it.id)
                                }, {
                                    er: Throwable? -> Log.e("Observable.getConversations() ", er);
                                })
                    }
                })
        }
    }
}

inline fun <T> Observable<T>.onAddExpirationMessages(): Observable<ArrayList<MessageData>>{
    return Observable.defer{
        flatMap{
            zzk.messageStore().newMessagesSubject.doOnNext({
                // Only a batch of exactly one message is checked; larger or empty batches pass
                // through with no expiry scheduled.
                if (it.size == 1) {
                    val messageData = it.get(0)
                    val expiraionTime = messageData.expiraionTime
                    if (expiraionTime != null) {
                        zzk.messageStore()
                        // The id is recorded before waiting, so when the timer fires, its presence
                        // in the table decides whether expiry still applies.
                        SdkApplication.getInstance().database.expirationMessageDao().insert(ExpirationMessage(messageData.id))
                        // expiraionTime is in seconds; wait at least 30 seconds before expiring the message
                        var time = expiraionTime * 1000 - Timestamp(System.currentTimeMillis()).time
                        // Example: expiraionTime 1000 with now at 990,000 ms gives 10,000 ms,
                        // which is raised to 30,000. Now at 900,000 ms gives 100,000 ms, which is
                        // kept. A time already past gives a negative value, which is also raised
                        // to 30,000.
                        if (time < 30000L){
                            time = 30000L
                        }
                        // delay with no scheduler argument fires on RxJava's computation
                        // scheduler, so the database calls in this callback run on that scheduler.
                        Observable.just(true).subscribeOn(Schedulers.io()).delay(time, TimeUnit.MILLISECONDS).take(1).subscribe {
                            zzk.messageStore()
                            // Reads all recorded ids after the wait; expiry goes ahead only if
                            // this message's id is among them.
                            Observable.just(SdkApplication.getInstance().database.expirationMessageDao().getAll().map{ it.id }).subscribe({
                                if (it.contains(messageData.id)) {
                                    if (ConversationStore.instance == null) {
                                        ConversationStore.instance = ConversationStore()
                                    }
                                    // A message in the currently selected conversation stays in
                                    // the message store, but its expiration record is still
                                    // removed below.
                                    if (ConversationStore.instance!!.selectedConversationId != messageData.conversation){
                                        zzk.messageStore().removeMessageById(messageData.id)
                                    }
                                    zzk.messageStore()
                                    SdkApplication.getInstance().database.expirationMessageDao().remove(messageData.id)
                                    Observable.just(true)
                                            .getConversationById(messageData.conversation)
                                            .take(1)
                                            .subscribe({
                                                // Nothing more happens unless the conversation is
                                                // found with a non-null value and a non-null id.
                                                if (it.value != null) {
                                                    val conversation = it.value as DataConversation
                                                    if (conversation.id != null) {
                                                        val partsCount = conversation.partsCount
                                                        // Example: partsCount 1 with partLast id equal to
                                                        // the expired message's id removes the conversation.
                                                        // A partsCount of 2, or a different last part,
                                                        // leaves it in place.
                                                        if (partsCount != null && partsCount.toInt() == 1) {
                                                            // The expired message was the only part, so drop the whole conversation
                                                            if (conversation.partLast?.id == messageData.id) {
                                                                if (ConversationStore.instance == null) {
                                                                    ConversationStore.instance = ConversationStore()
                                                                }
                                                                val store = ConversationStore.instance!!
                                                                val id = conversation.id
                                                                // Finding and removing happen under the list's lock,
                                                                // so other code synchronizing on the same list
                                                                // cannot change it between the two steps.
                                                                synchronized(store.conversations) {
                                                                    val found = store.conversations.firstOrNull { it.id != null && it.id == id }
                                                                    if (store.conversations.remove(found)) {
                                                                        // Subscribers receive a copy of the list, emitted
                                                                        // only when a matching conversation was actually
                                                                        // removed.
                                                                        store.conversationsSubject.onNext(ArrayList(store.conversations))
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            })
                                }
                            })
                        }
                    }
                }
            })
        }
    }
}
