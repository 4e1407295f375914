package app.callbacks6;

import app.layouts.popups.LoginWithAnotherUserPopup;

import kotlin.jvm.functions.Function0;

/**
 * Login result callbacks. The returned object is whatever the chosen handler returns.
 */
public final class LoginWithAnotherUserPopupSupplier implements Function0 {
    public final int kind;
    public final LoginWithAnotherUserPopup popup;

    public LoginWithAnotherUserPopupSupplier(LoginWithAnotherUserPopup loginWithAnotherUserPopup, int i) {
        this.kind = i;
        this.popup = loginWithAnotherUserPopup;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LoginWithAnotherUserPopup.onLoginSucceeded(this.popup);
            case 1:
                return LoginWithAnotherUserPopup.onLoginFailed(this.popup);
            // Kinds 0 and 1 report success or failure. Every other value restarts the app after
            // login.
            default:
                return LoginWithAnotherUserPopup.restartAppAfterLogin(this.popup);
        }
    }
}
