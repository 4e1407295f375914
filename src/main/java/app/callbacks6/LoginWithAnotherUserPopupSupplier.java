package app.callbacks6;

import app.layouts.popups.LoginWithAnotherUserPopup;

import kotlin.jvm.functions.Function0;

/**
 * Login result callbacks. The returned object is whatever the chosen handler returns.
 */
public final class LoginWithAnotherUserPopupSupplier implements Function0 {
    public final int kind;
    public final LoginWithAnotherUserPopup popup;

    public LoginWithAnotherUserPopupSupplier(LoginWithAnotherUserPopup loginWithAnotherUserPopup, int kind) {
        this.kind = kind;
        this.popup = loginWithAnotherUserPopup;
    }

    @Override
    public final Object invoke() {
        // No code in the tree creates this supplier (LoginWithAnotherUserPopup runs its own
        // lambdas), so its kinds stand in LoginWithAnotherUserPopupSupplierLeftOut.java: the
        // popup's static handlers they call stand nowhere.
        throw new IllegalArgumentException("kind " + this.kind);
    }
}
