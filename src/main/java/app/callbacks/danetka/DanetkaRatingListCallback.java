/*
 * Adapts DanetkaRatingListFragment's static handlers to Function0: the stored variant picks back
 * or refresh, and invoke passes the stored fragment through and returns whatever that handler
 * returns.
 */
package app.callbacks.danetka;

import app.fragments.danetka.DanetkaRatingListFragment;

import kotlin.jvm.functions.Function0;

public final class DanetkaRatingListCallback implements Function0 {
    public final int variant;
    public final DanetkaRatingListFragment fragment;

    public DanetkaRatingListCallback(DanetkaRatingListFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return DanetkaRatingListFragment.onBackClick(this.fragment);
            // Every variant other than 0 runs refresh, so 1 and 7 behave the same.
            default:
                return DanetkaRatingListFragment.onRefreshClick(this.fragment);
        }
    }
}
