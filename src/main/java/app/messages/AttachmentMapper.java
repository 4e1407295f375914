/*
 * Sends an attachment through a one-argument function. The message, Attachment, boolean and
 * callback are fixed when the object is built, and the argument to invoke is added last before the
 * call goes to ConversationUseCases. RxAdapter casts its mapper to this type for classId 2.
 */
package app.messages;

import app.callbacks.ResultCallback;
import chat.ConversationHolder;
import io.jaldafen.android.domain.use_cases.conversations.messages.ConversationUseCases;
import io.jaldafen.android.lib.network.responses.messages.Attachment;

import kotlin.jvm.functions.Function1;

public final class AttachmentMapper implements Function1 {

    // Selects which of the bundled lambda bodies this instance runs.
    public final int classId;
    public final String message;

    public final Attachment value;

    public final boolean error;

    public final ResultCallback log;

    public AttachmentMapper(String message, Attachment value, boolean error, ResultCallback log, int classId) {
        this.classId = classId;
        this.message = message;
        this.value = value;
        this.error = error;
        this.log = log;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // classId 0 passes the argument on uncast. Any other value casts it to ConversationHolder,
        // so an argument of another type throws ClassCastException here.
        switch (this.classId) {
            case 0:
                return ConversationUseCases.sendAttachmentMessage(this.message, this.value, this.error, this.log, obj);
            default:
                return ConversationUseCases.sendAttachmentToHolder(this.message, this.value, this.error, this.log, (ConversationHolder) obj);
        }
    }
}
