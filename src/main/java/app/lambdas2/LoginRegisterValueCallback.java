/*
 * Turns a LoginRegisterFragment plus a fixed boolean into a one-argument Kotlin Function1 for
 * registration outcomes. The selector decides both which handler runs and what type the incoming
 * argument must have.
 */
package app.lambdas2;

import app.fragments.login.LoginRegisterFragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class LoginRegisterValueCallback implements Function1 {
    public final int selector;
    public final LoginRegisterFragment fragment;
    public final boolean enabled;

    public LoginRegisterValueCallback(LoginRegisterFragment fragment, boolean enabled, int selector) {
        this.selector = selector;
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                boolean successEnabled = this.enabled;
                // The argument must be a List here, and any other non-null type throws
                // ClassCastException.
                List list = (List) obj;
                return LoginRegisterFragment.onRegisterSuccess(this.fragment, successEnabled, list);
            case 1:
                boolean errorEnabled = this.enabled;
                String str = (String) obj;
                return LoginRegisterFragment.onRegisterError(this.fragment, errorEnabled, str);
            default:
                // Unboxing means a null argument throws NullPointerException in this branch, while
                // the List and String branches pass null on.
                boolean resultValue = ((Boolean) obj).booleanValue();
                return LoginRegisterFragment.onRegisterResult(this.fragment, this.enabled, resultValue);
        }
    }
}
