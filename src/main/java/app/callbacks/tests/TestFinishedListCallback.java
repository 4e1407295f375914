/*
 * Maps five TestFinishedListFragment actions onto one Function0 type. The int given at
 * construction picks back, refresh, clear, filter or sort, and invoke returns the picked handler's
 * result.
 */
package app.callbacks.tests;

import app.fragments.tests.TestFinishedListFragment;

import kotlin.jvm.functions.Function0;

public final class TestFinishedListCallback implements Function0 {
    public final int variant;
    public final TestFinishedListFragment fragment;

    public TestFinishedListCallback(TestFinishedListFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return TestFinishedListFragment.onBackClick(this.fragment);
            case 1:
                return TestFinishedListFragment.onRefreshClick(this.fragment);
            case 2:
                return TestFinishedListFragment.onClearClick(this.fragment);
            case 3:
                return TestFinishedListFragment.onFilterClick(this.fragment);
            // Sort covers variant 4 and every value outside 0 to 3, so an out-of-range number
            // never fails but always sorts.
            default:
                return TestFinishedListFragment.onSortClick(this.fragment);
        }
    }
}
