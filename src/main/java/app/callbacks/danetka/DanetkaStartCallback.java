/*
 * Wraps a DanetkaStartFragment and a variant so that one Function0 type can trigger start, back,
 * rating or history. invoke hands the fragment to the chosen static handler and returns its
 * result.
 */
package app.callbacks.danetka;

import app.fragments.danetka.DanetkaStartFragment;

import kotlin.jvm.functions.Function0;

public final class DanetkaStartCallback implements Function0 {
    public final int variant;
    public final DanetkaStartFragment fragment;

    public DanetkaStartCallback(DanetkaStartFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return DanetkaStartFragment.onStartClick(this.fragment);
            case 1:
                return DanetkaStartFragment.onBackClick(this.fragment);
            case 2:
                return DanetkaStartFragment.onRatingClick(this.fragment);
            // Variant 3, any higher value and any negative value all open history.
            default:
                return DanetkaStartFragment.onHistoryClick(this.fragment);
        }
    }
}
