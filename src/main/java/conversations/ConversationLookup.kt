package conversations

import io.ConversationStore
import io.jaldafen.android.lib.network.responses.conversation.DataConversation
import io.reactivex.Observable

/** The answer of a conversation lookup: the conversation held in memory, or null when none has the id. */
class ConversationLookup(val value: DataConversation?)

/** Looks [id] up among the chat conversations held in memory, once for each upstream item. */
fun <T : Any> Observable<T>.getConversationById(id: String?): Observable<ConversationLookup> =
    map { ConversationLookup(ConversationStore.instance?.findConversation(id)) }
