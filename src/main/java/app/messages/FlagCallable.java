/*
 * Delays one of three flag or pop-up loads until call runs and passes the stored Observable and
 * boolean on unchanged. classId 0 picks loadFlagged, 1 picks watchFlagged, and any other value
 * picks loadPopUps.
 */
package app.messages;

import io.jaldafen.android.domain.use_cases.conversations.messages.MessageListUseCases;
import io.jaldafen.android.domain.use_cases.popup.PopUpMessagesKt;
import io.reactivex.Observable;

import java.util.concurrent.Callable;

public final class FlagCallable implements Callable {

    // Selects which of the bundled lambda bodies this instance runs.
    public final int classId;
    public final Observable error;

    public final boolean value;

    public FlagCallable(Observable error, boolean value, int classId) {
        this.classId = classId;
        this.error = error;
        this.value = value;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // The result comes back exactly as the called function returns it, so its type depends on
        // which branch runs.
        switch (this.classId) {
            case 0:
                return MessageListUseCases.loadFlagged(this.error, this.value);
            case 1:
                return MessageListUseCases.watchFlagged(this.error, this.value);
            default:
                return PopUpMessagesKt.loadPopUps(this.error, this.value);
        }
    }
}
