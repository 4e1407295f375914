/*
 * An Android click listener that forwards the clicked View to LoginSocialFragment, calling
 * onPrimaryButtonClick for selector 0 and onSecondaryButtonClick for any other value.
 */
package app.lambdas2;

import android.view.View;

import app.fragments.login.LoginSocialFragment;

public final class LoginSocialClickListener implements View.OnClickListener {
    public final int selector;
    public final LoginSocialFragment fragment;

    public LoginSocialClickListener(LoginSocialFragment loginSocialFragment, int i) {
        this.selector = i;
        this.fragment = loginSocialFragment;
    }

    @Override
    public final void onClick(View view) {
        // Unlike the Function0 callbacks this returns nothing, so each branch just breaks after
        // forwarding.
        switch (this.selector) {
            case 0:
                LoginSocialFragment.onPrimaryButtonClick(this.fragment, view);
                break;
            default:
                LoginSocialFragment.onSecondaryButtonClick(this.fragment, view);
                break;
        }
    }
}
