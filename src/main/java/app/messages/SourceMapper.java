/*
 * Turns a stored Observable and boolean into a one-argument function, and the order of the
 * constructor's parameters sets classId: (Observable, boolean) sets 0 and (boolean, Observable)
 * sets 1. Branch 0 reads its argument as a String for loadFlaggedText, and branch 1 reads it as a
 * PopUpMessageEntity for mapPopUpEntity. RxFunctionAdapter casts its mapper to this class for id
 * 27.
 */
package app.messages;

import io.jaldafen.android.domain.use_cases.conversations.messages.MessageListUseCases;
import io.jaldafen.android.domain.use_cases.popup.PopUpMessagesKt;
import io.reactivex.Observable;
import popup.PopUpMessageEntity;

import kotlin.jvm.functions.Function1;

public final class SourceMapper implements Function1 {

    // Selects which of the bundled lambda bodies this instance runs.
    public final int classId;
    public final Observable message;

    public final boolean value;

    public SourceMapper(Observable message, boolean value) {
        this.classId = 0;
        this.message = message;
        this.value = value;
    }

    public SourceMapper(boolean value, Observable message) {
        this.classId = 1;
        this.value = value;
        this.message = message;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return MessageListUseCases.loadFlaggedText(this.message, this.value, (String) obj);
            default:
                return PopUpMessagesKt.mapPopUpEntity(this.value, this.message, (PopUpMessageEntity) obj);
        }
    }
}
