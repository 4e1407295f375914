/*
 * Routes nine LoginRememberFragment actions through one Kotlin Function0 class: starting the
 * remember action, focusing, clearing and completing the email and captcha fields, and reacting
 * when the recovery or check email is sent.
 */
package app.lambdas2;

import app.fragments.login.LoginRememberFragment;

import kotlin.jvm.functions.Function0;

public final class LoginRememberCallback implements Function0 {
    public final int selector;
    public final LoginRememberFragment fragment;

    public LoginRememberCallback(LoginRememberFragment loginRememberFragment, int i) {

        // The selector is final, so each instance always runs the same handler for its whole life.
        this.selector = i;
        this.fragment = loginRememberFragment;

    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return LoginRememberFragment.startRememberAction(this.fragment);
            case 1:
                return LoginRememberFragment.handleCaptchaDone(this.fragment);
            case 2:
                return LoginRememberFragment.activateEmailField(this.fragment);
            case 3:
                return LoginRememberFragment.clearEmailField(this.fragment);
            case 4:
                return LoginRememberFragment.handleEmailDone(this.fragment);
            case 5:
                return LoginRememberFragment.onRecoveryEmailSent(this.fragment);
            case 6:
                return LoginRememberFragment.onCheckEmailSent(this.fragment);
            case 7:
                return LoginRememberFragment.activateCaptchaField(this.fragment);
            // Selector 8, and every value outside 0 to 7, clears the captcha field.
            default:
                return LoginRememberFragment.clearCaptchaField(this.fragment);
        }
    }
}
