/*
 * Maps eight LoginSocialFragment actions onto a Kotlin Function0 by selector: focus, clearing and
 * completion of the email and captcha fields, then submitting the login and handling its
 * completion. Each call returns the handler's own result.
 */
package app.lambdas2;

import app.fragments.login.LoginSocialFragment;

import kotlin.jvm.functions.Function0;

public final class LoginSocialCallback implements Function0 {
    public final int selector;
    public final LoginSocialFragment fragment;

    public LoginSocialCallback(LoginSocialFragment loginSocialFragment, int i) {
        this.selector = i;
        this.fragment = loginSocialFragment;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 2 handle the email field and 3 to 5 the captcha field, both in focus, clear,
        // done order; 6 submits, and 7 or any unlisted value runs onLoginCompleted.
        switch (this.selector) {
            case 0:
                return LoginSocialFragment.focusEmailField(this.fragment);
            case 1:
                return LoginSocialFragment.clearEmailField(this.fragment);
            case 2:
                return LoginSocialFragment.onEmailDone(this.fragment);
            case 3:
                return LoginSocialFragment.focusCaptchaField(this.fragment);
            case 4:
                return LoginSocialFragment.clearCaptchaField(this.fragment);
            case 5:
                return LoginSocialFragment.onCaptchaDone(this.fragment);
            case 6:
                return LoginSocialFragment.submitLogin(this.fragment);
            default:
                return LoginSocialFragment.onLoginCompleted(this.fragment);
        }
    }
}
