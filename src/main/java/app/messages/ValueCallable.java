/*
 * Delays a send until call runs and keeps the payload in the Object field error. classId 0 treats
 * it as String text for sendTextMessage, and any other value treats it as an Attachment for
 * sendAttachment. Both get the same Observable, String, boolean and callback.
 */
package app.messages;

import app.callbacks.ResultCallback;
import io.jaldafen.android.domain.use_cases.conversations.messages.ConversationUseCases;
import io.jaldafen.android.lib.network.responses.messages.Attachment;
import io.reactivex.Observable;

import java.util.concurrent.Callable;

public final class ValueCallable implements Callable {

    // Selects which of the bundled lambda bodies this instance runs.
    public final int classId;
    public final Observable message;

    public final String value;

    /**
     * Holds either kind of payload. The cast happens in call, not in the constructor, so a payload
     * that does not match classId only fails with ClassCastException when call runs.
     */
    public final Object error;

    public final boolean log;

    public final ResultCallback callback;

    public ValueCallable(Observable message, String value, Object error, boolean log, ResultCallback callback, int classId) {
        this.classId = classId;
        this.message = message;
        this.value = value;
        this.error = error;
        this.log = log;
        this.callback = callback;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.classId) {
            case 0:
                return ConversationUseCases.sendTextMessage(this.message, this.value, (String) this.error, this.log, this.callback);
            default:
                // The local only copies the field and behaves the same as passing this.message
                // directly.
                Observable observableMessage = this.message;
                return ConversationUseCases.sendAttachment(observableMessage, this.value, (Attachment) this.error, this.log, this.callback);
        }
    }
}
