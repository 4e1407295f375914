/*
 * Delays loading messages for one ConversationHolder until call runs and picks the loader by
 * classId. 0 uses ConversationUseCases.loadHolderMessages, 1 uses
 * MessageListUseCases.loadMessagesFromHolder, and any other value uses
 * MessageListUseCases.loadHolderStream.
 */
package app.messages;

import chat.ConversationHolder;
import io.jaldafen.android.domain.use_cases.conversations.messages.ConversationUseCases;
import io.jaldafen.android.domain.use_cases.conversations.messages.MessageListUseCases;
import io.reactivex.Observable;

import java.util.concurrent.Callable;

public final class RequestCallable implements Callable {

    // Selects which of the bundled lambda bodies this instance runs.
    public final int classId;
    public final Observable error;

    public final ConversationHolder message;

    public RequestCallable(Observable error, ConversationHolder message, int classId) {
        this.classId = classId;
        this.error = error;
        this.message = message;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // No types are checked here. Each branch passes the stored Observable and holder
        // unchanged, and a classId above 1 or below 0 reaches the last branch.
        switch (this.classId) {
            case 0:
                return ConversationUseCases.loadHolderMessages(this.error, this.message);
            case 1:
                return MessageListUseCases.loadMessagesFromHolder(this.error, this.message);
            default:
                return MessageListUseCases.loadHolderStream(this.error, this.message);
        }
    }
}
