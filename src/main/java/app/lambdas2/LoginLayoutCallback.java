/*
 * Binds a CaptchaView to one of three captcha refresh handlers, each a static method on a
 * different login fragment, and exposes it as a Kotlin Function0 chosen by selector.
 */
package app.lambdas2;

import app.fragments.login.LoginRegisterFragment;
import app.fragments.login.LoginRememberFragment;
import app.fragments.login.LoginSocialFragment;
import app.layouts.CaptchaView;

import kotlin.jvm.functions.Function0;

public final class LoginLayoutCallback implements Function0 {
    public final int selector;
    public final CaptchaView layout;

    public LoginLayoutCallback(CaptchaView layout, int selector) {
        this.selector = selector;
        this.layout = layout;
    }

    @Override
    public final Object invoke() {
        // 0 goes to the register screen and 1 to the remember screen; any other value goes to the
        // social screen's refreshCaptcha.
        switch (this.selector) {
            case 0:
                return LoginRegisterFragment.refreshCaptchaLayout(this.layout);
            case 1:
                return LoginRememberFragment.refreshCaptchaImage(this.layout);
            default:
                return LoginSocialFragment.refreshCaptcha(this.layout);
        }
    }
}
