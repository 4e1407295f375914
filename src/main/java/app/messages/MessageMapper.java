/*
 * Ties one MessageData to a set of message handlers and takes the second input as the argument to
 * invoke. classId picks both the handler and the type of that argument: 0, 1 and 3 cast to
 * ArrayList, 2 to Boolean, 4 to ConversationHolder, 5 to ReplyResponse, 6 to Throwable, and any
 * other value to String. RxAdapter and RxFunctionAdapter cast their mapper to this class in
 * several branches and pass it on.
 */
package app.messages;

import chat.ConversationHolder;
import io.jaldafen.android.domain.use_cases.conversations.messages.AddMessagesKt;
import io.jaldafen.android.domain.use_cases.conversations.messages.MessageListUseCases;
import io.jaldafen.android.domain.use_cases.conversations.messages.NewMessageHandler;
import io.jaldafen.android.domain.use_cases.conversations.messages.SendMessageKt;
import io.jaldafen.android.lib.network.responses.messages.MessageData;
import io.jaldafen.android.lib.network.responses.reply.ReplyResponse;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class MessageMapper implements Function1 {
    // Selects which of the bundled lambda bodies this instance runs.
    public final int classId;
    public final MessageData error;

    public MessageMapper(MessageData error, int classId) {
        this.classId = classId;
        this.error = error;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Each cast runs before its handler, so an argument of the wrong type throws
        // ClassCastException and the handler never runs. For example, classId 2 given an ArrayList
        // fails at the Boolean cast.
        switch (this.classId) {
            case 0:
                return NewMessageHandler.updateConversationWithMessage(this.error, (ArrayList) obj);
            case 1:
                return NewMessageHandler.wrapMessageInList(this.error, (ArrayList) obj);
            case 2:
                return AddMessagesKt.fetchExpiredMessageIds(this.error, (Boolean) obj);
            case 3:
                return AddMessagesKt.removeExpiredMessage(this.error, (ArrayList) obj);
            case 4:
                return AddMessagesKt.removeCachedConversation(this.error, (ConversationHolder) obj);
            case 5:
                return SendMessageKt.handleReplyResponse(this.error, (ReplyResponse) obj);
            case 6:
                return SendMessageKt.handleSendError(this.error, (Throwable) obj);
            default:
                return MessageListUseCases.replyMessageText(this.error, (String) obj);
        }
    }
}
