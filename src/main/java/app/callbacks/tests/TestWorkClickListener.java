/*
 * Adapts View.OnClickListener to two TestWorkFragment handlers, check and skip, passing along both
 * the stored fragment and the clicked view.
 */
package app.callbacks.tests;

import android.view.View;

import app.fragments.tests.TestWorkFragment;

public final class TestWorkClickListener implements View.OnClickListener {
    public final int variant;
    public final TestWorkFragment fragment;

    public TestWorkClickListener(TestWorkFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                TestWorkFragment.onCheckClick(this.fragment, view);
                return;
            // Any variant other than 0 is treated as skip.
            default:
                TestWorkFragment.onSkipClick(this.fragment, view);
                return;
        }
    }
}
