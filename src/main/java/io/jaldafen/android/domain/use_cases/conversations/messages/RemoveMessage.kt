/*
 * Turns each upstream item into a subscription to the message store's removed-message subject,
 * casting each emitted value to MessageData; upstream values are ignored.
 */
package io.jaldafen.android.domain.use_cases.conversations.messages

import io.jaldafen.android.lib.network.responses.messages.MessageData
import io.reactivex.Observable
import app.jvm.internal.zzk

inline fun <T> Observable<T>.onRemoveMessage() =
        Observable.defer{
            flatMap{
               zzk.messageStore().removedMessageSubject.map{
                   it.value as MessageData
               }
            }
        }
