/*
 * Dispatches five LoginWithoutPasswordFragment actions through a Kotlin Function0, chosen by a
 * selector set at construction: the send button, the start and end of email focus, email
 * completion, and showing the check-email message.
 */
package app.lambdas2;

import app.fragments.login.LoginWithoutPasswordFragment;

import kotlin.jvm.functions.Function0;

public final class LoginWithoutPasswordCallback implements Function0 {
    public final int selector;
    public final LoginWithoutPasswordFragment fragment;

    public LoginWithoutPasswordCallback(LoginWithoutPasswordFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return LoginWithoutPasswordFragment.onSendButtonClick(this.fragment);
            case 1:
                return LoginWithoutPasswordFragment.onEmailFocusStart(this.fragment);
            case 2:
                return LoginWithoutPasswordFragment.onEmailFocusEnd(this.fragment);
            case 3:
                return LoginWithoutPasswordFragment.onEmailDone(this.fragment);
            // Selector 4, and any value other than 0 to 3, shows the check-email message.
            default:
                return LoginWithoutPasswordFragment.showCheckEmailMessage(this.fragment);
        }
    }
}
