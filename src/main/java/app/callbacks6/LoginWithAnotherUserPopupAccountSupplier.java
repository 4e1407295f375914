/*
 * Wraps LoginWithAnotherUserPopup's input focus start and focus end handlers as a Kotlin
 * no-argument function. Each handler gets the popup and the ValidatedEditText captured at
 * construction.
 */
package app.callbacks6;

import app.layouts.ValidatedEditText;
import app.layouts.popups.LoginWithAnotherUserPopup;

import kotlin.jvm.functions.Function0;

public final class LoginWithAnotherUserPopupAccountSupplier implements Function0 {
    public final ValidatedEditText account;
    public final int kind;
    public final LoginWithAnotherUserPopup popup;

    public LoginWithAnotherUserPopupAccountSupplier(LoginWithAnotherUserPopup loginWithAnotherUserPopup, ValidatedEditText validatedEditText, int i) {
        this.kind = i;
        this.popup = loginWithAnotherUserPopup;
        this.account = validatedEditText;
    }

    @Override
    public final Object invoke() {
        // Kind 0 is focus start and every other kind is focus end; the handler's result is
        // returned unchanged.
        switch (this.kind) {
            case 0:
                return LoginWithAnotherUserPopup.onInputFocusStart(this.popup, this.account);
            default:
                return LoginWithAnotherUserPopup.onInputFocusEnd(this.popup, this.account);
        }
    }
}
