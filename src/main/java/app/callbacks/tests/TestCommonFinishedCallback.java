/*
 * Lets a TestCommonFinishedFragment hand out Function0 callbacks for back, retry, share and next
 * without needing a class per action. invoke passes the stored fragment to the static handler that
 * the variant selects and returns its result.
 */
package app.callbacks.tests;

import app.fragments.tests.TestCommonFinishedFragment;

import kotlin.jvm.functions.Function0;

public final class TestCommonFinishedCallback implements Function0 {
    public final int variant;
    public final TestCommonFinishedFragment fragment;

    public TestCommonFinishedCallback(TestCommonFinishedFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return TestCommonFinishedFragment.onBackClick(this.fragment);
            case 1:
                return TestCommonFinishedFragment.onRetryClick(this.fragment);
            case 2:
                return TestCommonFinishedFragment.onShareClick(this.fragment);
            // Variant 3 and any unmatched value, negatives included, run next.
            default:
                return TestCommonFinishedFragment.onNextClick(this.fragment);
        }
    }
}
