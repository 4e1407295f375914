package app.callbacks6;

import app.layouts.popups.LoginWithAnotherUserPopup;

/**
 * Branches of LoginWithAnotherUserPopupSupplier that no app code creates (no code in the tree
 * creates any kind of it; LoginWithAnotherUserPopup passes its own lambdas to the login request);
 * the popup's static handlers they call stand nowhere. Kept aside, not built: see README.
 */
final class LoginWithAnotherUserPopupSupplierLeftOut {
    public final int kind;
    public final LoginWithAnotherUserPopup popup;

    LoginWithAnotherUserPopupSupplierLeftOut(LoginWithAnotherUserPopup loginWithAnotherUserPopup, int i) {
        this.kind = i;
        this.popup = loginWithAnotherUserPopup;
    }

    private Object leftOutKinds() {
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
