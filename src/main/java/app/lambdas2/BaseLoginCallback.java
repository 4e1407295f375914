/*
 * Wraps a BaseLoginFragment as a Kotlin Function0 that runs onSocialAuthSuccess for selector 0 and
 * onSocialAuthDismissed for any other value, returning whatever the handler returns.
 */
package app.lambdas2;

import app.fragments.login.BaseLoginFragment;

import kotlin.jvm.functions.Function0;

public final class BaseLoginCallback implements Function0 {
    public final int selector;
    public final BaseLoginFragment fragment;

    public BaseLoginCallback(BaseLoginFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return BaseLoginFragment.onSocialAuthSuccess(this.fragment);
            default:
                return BaseLoginFragment.onSocialAuthDismissed(this.fragment);
        }
    }
}
