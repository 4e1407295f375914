/*
 * Fixes two strings, a boolean and a callback for a text send, takes the target as the argument to
 * invoke, and then calls ConversationUseCases. RxAdapter casts its mapper to this type for ids 1
 * and 5.
 */
package app.messages;

import app.callbacks.ResultCallback;
import chat.ConversationHolder;
import io.jaldafen.android.domain.use_cases.conversations.messages.ConversationUseCases;

import kotlin.jvm.functions.Function1;

public final class TextMapper implements Function1 {

    // Selects which of the bundled lambda bodies this instance runs.
    public final int classId;
    public final String message;

    public final String value;

    public final boolean error;

    public final ResultCallback log;

    public TextMapper(String message, String value, boolean error, ResultCallback log, int classId) {
        this.classId = classId;
        this.message = message;
        this.value = value;
        this.error = error;
        this.log = log;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // classId 0 passes the argument uncast to sendDualText. Any other value casts it to
        // ConversationHolder for sendDualTextToHolder, which throws ClassCastException for an
        // argument of another type.
        switch (this.classId) {
            case 0:
                return ConversationUseCases.sendDualText(this.message, this.value, this.error, this.log, obj);
            default:
                return ConversationUseCases.sendDualTextToHolder(this.message, this.value, this.error, this.log, (ConversationHolder) obj);
        }
    }
}
