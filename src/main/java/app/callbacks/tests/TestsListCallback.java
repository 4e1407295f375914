/*
 * Exposes TestsListFragment's back and refresh handlers as Function0 instances that carry the
 * fragment along and return the handler's result.
 */
package app.callbacks.tests;

import app.fragments.tests.TestsListFragment;

import kotlin.jvm.functions.Function0;

public final class TestsListCallback implements Function0 {
    public final int variant;
    public final TestsListFragment fragment;

    public TestsListCallback(TestsListFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return TestsListFragment.onBackClick(this.fragment);
            // Only variant 0 goes back; 1 and every other value refresh.
            default:
                return TestsListFragment.onRefreshClick(this.fragment);
        }
    }
}
