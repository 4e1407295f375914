/*
 * Wraps one of four ZoomTutorialFragment static init helpers as a Kotlin Function0, chosen by the
 * index fixed at construction. Each call passes the stored fragment to that helper and returns its
 * result.
 */
package app.clicks;

import app.fragments.plan.guide.ZoomTutorialFragment;

import kotlin.jvm.functions.Function0;

public final class ZoomTutorialCallback implements Function0 {

    public final int index;
    public final ZoomTutorialFragment fragment;

    /**
     * The fragment is stored as given and forwarded on each invoke, so repeated calls reach the
     * same instance.
     */
    public ZoomTutorialCallback(ZoomTutorialFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    // Selects which of the fragment's callbacks to run by index.
    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return ZoomTutorialFragment.initStepsAdapter(this.fragment);
            case 1:
                return ZoomTutorialFragment.initTitleView(this.fragment);
            case 2:
                return ZoomTutorialFragment.initImageView(this.fragment);
            // Index 3 and every unmatched value, negatives included, run initNextButton.
            default:
                return ZoomTutorialFragment.initNextButton(this.fragment);
        }
    }
}
