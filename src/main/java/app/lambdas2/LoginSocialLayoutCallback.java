/*
 * Pairs a LoginSocialFragment with one ValidatedEditText, so that a Kotlin Function0 can report
 * focus or clearing of that specific field back to the fragment.
 */
package app.lambdas2;

import app.fragments.login.LoginSocialFragment;
import app.layouts.ValidatedEditText;

import kotlin.jvm.functions.Function0;

public final class LoginSocialLayoutCallback implements Function0 {
    public final int selector;
    public final LoginSocialFragment fragment;
    public final ValidatedEditText layout;

    public LoginSocialLayoutCallback(LoginSocialFragment loginSocialFragment, ValidatedEditText validatedEditText, int i) {
        this.selector = i;
        this.fragment = loginSocialFragment;
        this.layout = validatedEditText;
    }

    @Override
    public final Object invoke() {
        // 0 reports focus and every other selector reports the field as cleared; both pass the
        // stored layout along with the fragment.
        switch (this.selector) {
            case 0:
                return LoginSocialFragment.onFieldFocused(this.fragment, this.layout);
            default:
                return LoginSocialFragment.onFieldCleared(this.fragment, this.layout);
        }
    }
}
