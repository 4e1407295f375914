/*
 * Funnels nine TestWorkFragment events, from navigation buttons to timer expiry and exit
 * confirmation, through a single Function0 type. Each instance holds one fragment and one fixed
 * variant. invoke forwards the fragment to the matching static handler and returns its result.
 */
package app.callbacks.tests;

import app.fragments.tests.TestWorkFragment;

import kotlin.jvm.functions.Function0;

public final class TestWorkCallback implements Function0 {
    public final int variant;
    public final TestWorkFragment fragment;

    public TestWorkCallback(TestWorkFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Variants 0 to 7 each map to one handler. Variant 8 and any other value land on the
        // exit-cancelled handler, so a mistyped number cancels rather than throws.
        switch (this.variant) {
            case 0:
                return TestWorkFragment.onBackClick(this.fragment);
            case 1:
                return TestWorkFragment.onFinishClick(this.fragment);
            case 2:
                return TestWorkFragment.onNextClick(this.fragment);
            case 3:
                return TestWorkFragment.onPreviousClick(this.fragment);
            case 4:
                return TestWorkFragment.onHintClick(this.fragment);
            case 5:
                return TestWorkFragment.onTimerFinished(this.fragment);
            case 6:
                return TestWorkFragment.onRestartClick(this.fragment);
            case 7:
                return TestWorkFragment.onExitConfirmed(this.fragment);
            default:
                return TestWorkFragment.onExitCancelled(this.fragment);
        }
    }
}
