/*
 * A click listener whose Object target is read according to the selector: 0 and 1 treat it as a
 * LoginStartSlideFragment, and other values treat it as a Kotlin Function0 to run.
 */
package app.lambdas2;

import android.view.View;

import app.fragments.login.LoginStartSlideFragment;

import kotlin.jvm.functions.Function0;

public final class StartSlideCallback implements View.OnClickListener {
    public final int selector;
    public final Object target;

    public StartSlideCallback(int i, Object obj) {
        this.selector = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                // A target of any other type throws ClassCastException here when clicked.
                LoginStartSlideFragment.onAlreadyHaveAccountClick((LoginStartSlideFragment) this.target, view);
                return;
            case 1:
                LoginStartSlideFragment.onStartButtonClick((LoginStartSlideFragment) this.target, view);
                return;
            default:
                Function0 function0 = (Function0) this.target;
                // A null target makes the click do nothing, and the Function0's return value is
                // discarded.
                if (function0 != null) {
                    function0.invoke();
                    return;
                }
                return;
        }
    }
}
