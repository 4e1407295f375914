/*
 * Exposes eight LoginRegisterFragment actions as Kotlin Function0 callbacks: focus, reset and
 * completion of the email and captcha fields, starting registration, and the email-already-used
 * case. An int fixed at construction selects the action, which runs against the held fragment.
 */
package app.lambdas2;

import app.fragments.login.LoginRegisterFragment;

import kotlin.jvm.functions.Function0;

public final class LoginRegisterCallback implements Function0 {
    public final int selector;
    public final LoginRegisterFragment fragment;

    /**
     * The parameter order is fragment and then selector, the reverse of TeacherWorkCallback's
     * constructor.
     */
    public LoginRegisterCallback(LoginRegisterFragment loginRegisterFragment, int i) {
        this.selector = i;
        this.fragment = loginRegisterFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return LoginRegisterFragment.focusEmailField(this.fragment);
            case 1:
                return LoginRegisterFragment.resetCaptchaField(this.fragment);
            case 2:
                return LoginRegisterFragment.onCaptchaDone(this.fragment);
            case 3:
                return LoginRegisterFragment.resetEmailField(this.fragment);
            case 4:
                return LoginRegisterFragment.onEmailDone(this.fragment);
            case 5:
                return LoginRegisterFragment.startRegisterFromUi(this.fragment);
            case 6:
                return LoginRegisterFragment.onRegisterEmailUsed(this.fragment);
            // Selector 7, and any value outside 0 to 6, shows the captcha field.
            default:
                return LoginRegisterFragment.showCaptchaField(this.fragment);
        }
    }
}
