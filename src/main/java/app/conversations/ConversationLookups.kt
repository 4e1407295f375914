/*
 * Wraps FindConversationSupplier with index 2 in Observable.defer, so the lookup starts only on
 * subscription.
 */
package app.conversations

import io.reactivex.Observable

object ConversationLookups {

    @JvmStatic
    fun findConversation(source: Observable<*>, conversationId: String): Observable<*> {
        return Observable.defer(FindConversationSupplier(source, conversationId, 2))
    }
}
