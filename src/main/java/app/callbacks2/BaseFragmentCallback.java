/*
 * Wraps one of five fragment actions as a Kotlin Function0, chosen by the index fixed when the
 * instance is built. Index 0 runs its steps inline against the static AppActions.activity and the
 * stored fragment, then returns Unit. Indexes 1 to 3, and every other value, pass the fragment to
 * a static BaseFragment helper and return that helper's result.
 */
package app.callbacks2;

import app.MainActivity;
import app.fragments.BaseFragment;

import app.billing.AppActions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BaseFragmentCallback implements Function0 {

    public final int index;

    public final BaseFragment fragment;

    public BaseFragmentCallback(BaseFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Each step in case 0 is skipped on its own when its target is null, so a missing activity
        // still lets the loader be removed.
        switch(this.index) {
            case 0:
                MainActivity activity = AppActions.activity;
                if (activity != null) {
                    activity.setTouchEnabled(true);
                }

                BaseFragment baseFragment = this.fragment;
                if (baseFragment != null) {
                    baseFragment.removeLoader();
                }

                // The static field is read again here rather than reusing the earlier local, so
                // this null check applies to its current value.
                activity = AppActions.activity;
                if (activity != null) {
                    activity.showLoggedInContent();
                }

                return Unit.INSTANCE;
            case 1:
                return BaseFragment.createWeakThis(this.fragment);
            case 2:
                return BaseFragment.onNavigationOkPressed(this.fragment);
            case 3:
                return BaseFragment.onNavigationCancelPressed(this.fragment);
            default:
                return BaseFragment.onOptionsClicked(this.fragment);
        }
    }
}
