/*
 * Builds conversation Observables from a captured source Observable and conversationId, with the
 * shape of the pipeline picked by caseIndex. Case 1 creates a new instance of this class with case
 * 2 as its flatMap step. Case 2 turns the emitted list into either the matching conversation or a
 * deferred lookup. In case 1, errors become a fallback value and only the first emission is kept.
 */
package app.conversations

import com.google.android.gms.internal.measurement.zzeq

import io.jaldafen.android.domain.use_cases.conversations.messages.cqd
import io.jaldafen.android.lib.network.responses.conversation.DataConversation
import io.reactivex.Observable

import java.util.ArrayList

import app.billing.ConversationLambda
import app.zaldara.ErrorActionWrapper
import chat.ConversationHolder
import mappers.MapperWrapper
import app.messages.ActionHolder

class ConversationIdFunction : (Any?) -> Any? {
    /**
     * Selects the branch: 0 wraps source, 1 starts the lookup chain and 2 searches a list. Any
     * other value, including negatives, reads the message stream.
     */
    @JvmField
    val caseIndex: Int
    @JvmField
    val source: Observable<*>
    @JvmField
    val conversationId: String

    constructor(source: Observable<*>, conversationId: String, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.source = source
        this.conversationId = conversationId
    }

    /**
     * Sets the same fields as the other constructor, with the first two parameters swapped. Case 1
     * builds its step through this order.
     */
    constructor(conversationId: String, source: Observable<*>, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.conversationId = conversationId
        this.source = source
    }

    override fun invoke(value: Any?): Any? =
        when (caseIndex) {
            0 -> {
                Observable.wrap(source).flatMap<Any?>(
                    ErrorActionWrapper(ConversationLambda(conversationId, 15), 9),
                )
            }
            1 -> {
                zzeq.zzt(Observable.just(true)).flatMap<Any?>(
                    ErrorActionWrapper(ConversationIdFunction(conversationId, source, 2), 0x1b),
                ).onErrorReturn(ErrorActionWrapper(StepFunction(12), 28)).take(1L)
            }
            2 -> {
                // The argument must be an ArrayList of DataConversation. Entries with a null id
                // never match, and among duplicates the first equal id wins. An empty list, or a
                // list with no match, falls back to FindConversationSupplier with index 3.
                val list = value as ArrayList<DataConversation>
                val conversation =
                    list.firstOrNull { conversation -> conversation.id?.equals(conversationId) == true }
                if (conversation != null) {
                    Observable.just(ConversationHolder(conversation))
                } else {
                    Observable.defer(FindConversationSupplier(source, conversationId, 3))
                }
            }
            else -> cqd.getMessage(source, conversationId).take(1L).map(
                MapperWrapper(8, ActionHolder(20)),
            )
        }
}
