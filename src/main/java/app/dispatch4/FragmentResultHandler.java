package app.dispatch4;

import app.fragments.BaseFragment;

import app.evsator.ScreenEvent;

import kotlin.jvm.functions.Function1;

// Passes the event to the fragment callback selected by id.
public final class FragmentResultHandler implements Function1 {
    public final int id;
    public final BaseFragment fragment;

    public FragmentResultHandler(BaseFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object event) {
        // Both branches cast event to ScreenEvent, so a value of another type throws
        // ClassCastException. Null passes the cast.
        switch (this.id) {
            case 0:
                return BaseFragment.onTopBannerStateChanged$lambda10(this.fragment, (ScreenEvent) event);
            default:
                return BaseFragment.onTopBannerStateRemoved$lambda11(this.fragment, (ScreenEvent) event);
        }
    }
}
