/*
 * Delays adding one MessageData to a message stream until call runs. classId 0 goes through
 * NewMessageHandler.addMessageToStream, and any other value goes through
 * MessageListUseCases.addMessageStream; both get the same stored Observable and message.
 */
package app.messages;

import io.jaldafen.android.domain.use_cases.conversations.messages.MessageListUseCases;
import io.jaldafen.android.domain.use_cases.conversations.messages.NewMessageHandler;
import io.jaldafen.android.lib.network.responses.messages.MessageData;
import io.reactivex.Observable;

import java.util.concurrent.Callable;

public final class MessageCallable implements Callable {

    // Selects which of the bundled lambda bodies this instance runs.
    public final int classId;
    public final Observable error;

    public final MessageData message;

    public MessageCallable(Observable error, MessageData message, int classId) {
        this.classId = classId;
        this.error = error;
        this.message = message;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.classId) {
            case 0:
                // These locals only copy the fields, so the call gets the same references that the
                // other branch passes directly.
                Observable volunteer = this.error;
                MessageData messageData = this.message;
                return NewMessageHandler.addMessageToStream(volunteer, messageData);
            default:
                // Both branches take the same two arguments in the same order, so classId only
                // changes which use-case function runs.
                return MessageListUseCases.addMessageStream(this.error, this.message);
        }
    }
}
