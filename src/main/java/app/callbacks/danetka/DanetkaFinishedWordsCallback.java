/*
 * Bundles a DanetkaFinishedWordsListFragment with an int so that one no-argument Function0 class
 * can stand in for three of that fragment's static handlers. invoke passes the stored fragment to
 * the chosen handler and returns that handler's result.
 */
package app.callbacks.danetka;

import app.fragments.danetka.DanetkaFinishedWordsListFragment;

import kotlin.jvm.functions.Function0;

public final class DanetkaFinishedWordsCallback implements Function0 {
    public final int variant;
    public final DanetkaFinishedWordsListFragment fragment;

    public DanetkaFinishedWordsCallback(DanetkaFinishedWordsListFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // The variant selects which fragment callback runs.
        switch (this.variant) {
            // Only 0 and 1 are matched exactly. A value of 2, or any other value including
            // negatives, falls through to the clear handler.
            case 0:
                return DanetkaFinishedWordsListFragment.onBackClick(this.fragment);
            case 1:
                return DanetkaFinishedWordsListFragment.onRefreshClick(this.fragment);
            default:
                return DanetkaFinishedWordsListFragment.onClearClick(this.fragment);
        }
    }
}
