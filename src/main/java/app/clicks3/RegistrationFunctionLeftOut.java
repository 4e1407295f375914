package app.clicks3;

import io.jaldafen.android.data.network.wss_responses.PopUpMessage;
import io.jaldafen.android.domain.use_cases.popup.cqc;
import io.jaldafen.android.lib.full_image_view.view.cqa;

import session.UserSession;

import fullimage.FullImageEvent;

/**
 * Branches of RegistrationFunction that no app code creates (no code in the tree creates any kind of
 * it); kinds 3 and 8 call chat-SDK internals standing nowhere (cqc, cqa, fullimage.FullImageEvent).
 * Kept aside, not built: see README.
 */
final class RegistrationFunctionLeftOut {
    public final int kind;
    public final Object value;

    RegistrationFunctionLeftOut(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    private Object leftOutKinds(Object obj) {
        return switch (kind) {
            // Here the bound value is the message and the argument is the session.
            case 3 -> cqc.zzc((PopUpMessage) value, (UserSession) obj);
            case 8 -> cqa.zzk((cqa) value, (FullImageEvent) obj);
            default -> null;
        };
    }
}
