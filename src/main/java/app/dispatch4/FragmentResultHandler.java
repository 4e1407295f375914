package app.dispatch4;

import app.fragments.BaseFragment;

import app.evsator.ScreenEvent;

import kotlin.jvm.functions.Function1;

// Passes the event to the fragment callback selected by id.
public final class FragmentResultHandler implements Function1 {
    public final int id;
    public final BaseFragment fragment;

    public FragmentResultHandler(BaseFragment baseFragment, int i) {
        this.id = i;
        this.fragment = baseFragment;
    }

    @Override
    public final Object invoke(Object p1) {
        // Both branches cast p1 to ScreenEvent, so a value of another type throws
        // ClassCastException. Null passes the cast.
        switch (this.id) {
            case 0:
                return BaseFragment.onTopBannerStateChanged$lambda10(this.fragment, (ScreenEvent) p1);
            default:
                return BaseFragment.onTopBannerStateRemoved$lambda11(this.fragment, (ScreenEvent) p1);
        }
    }
}
