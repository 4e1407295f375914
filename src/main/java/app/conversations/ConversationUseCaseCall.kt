/*
 * Defers building a reactive pipeline for one conversation id until call() runs. The integer type
 * picks how the source Observable is transformed, and call() returns the result as Any. Most
 * branches flatMap the source through a wrapper around a function built from the id, and these
 * flatMap branches only assemble operators without subscribing. Types 7, 8 and any value from 10
 * upward pass both the source and the id to helper calls instead.
 */
package app.conversations

import app.billing.ConversationLambda
import app.zaldara.ErrorActionWrapper
import app.messaging.CallbackDispatcher
import io.jaldafen.android.domain.use_cases.conversations.messages.cqd
import io.jaldafen.android.domain.use_cases.conversations.messages.cqn
import io.jaldafen.android.domain.use_cases.popup.cqb
import io.reactivex.Observable
import java.util.concurrent.Callable
import app.common.ActionFactory
import app.util.BufferAllocator

class ConversationUseCaseCall(
    @JvmField val source: Observable<Any>,
    @JvmField val conversationId: String,
    // Selects which use case chain call() builds
    @JvmField val type: Int
) : Callable<Any> {

    /**
     * Without a type, the default chain is type 6. It sends the id "last_conversation" on as an
     * empty id and uses onErrorReturn to emit a fallback item instead of failing.
     */
    constructor(source: Observable<Any>, conversationId: String) : this(source, conversationId, 6)

    override fun call(): Any {
        return when (type) {
            0 -> source.flatMap<Any?>(ErrorActionWrapper(ConversationLambda(conversationId, 13), 5))
            // Types 1 and 2 both build ConversationIdFunction but pass source and id in swapped
            // argument order, with selectors 0 and 1 respectively.
            1 -> source.flatMap<Any?>(ErrorActionWrapper(ConversationIdFunction(source, conversationId, 0), 16))
            2 -> source.flatMap<Any?>(ErrorActionWrapper(ConversationIdFunction(conversationId, source, 1), 26))
            3 -> source.flatMap<Any?>(ErrorActionWrapper(ConversationLambda(conversationId, 17), 29))
            4 -> source.flatMap(ActionWrapper(ConversationLambda(conversationId, 18), 20))
            5 -> source.flatMap(NextActions(9, ConversationLambda(conversationId, 21)))
            // "last_conversation" is passed on as an empty id
            6 -> source
                .flatMap(
                    BufferAllocator(
                        9,
                        ConversationLambda(if (conversationId == "last_conversation") "" else conversationId, 23)
                    )
                )
                .onErrorReturn(BufferAllocator(10, ActionFactory(16)))
            // For any type not matched above, for example 42, the else branch calls cqb.zzf with
            // the same source and id.
            7 -> cqd.zzh(source, conversationId)
            8 -> cqn.zzg(source, conversationId)
            9 -> source.flatMap(
                CallbackDispatcher(
                    13,
                    ConversationIdFunction(source, conversationId, 3)
                )
            )
            else -> cqb.zzf(source, conversationId)
        }
    }
}
