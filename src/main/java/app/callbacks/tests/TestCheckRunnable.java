/*
 * Packages a scroll of a ScrollContainer as a Runnable. Variant 0 scrolls to the bottom through
 * TestWorkFragment, and every other value scrolls to the top through VocabularyTestCheckPopup.
 */
package app.callbacks.tests;

import app.fragments.tests.TestWorkFragment;
import app.layouts.ScrollContainer;
import app.layouts.popups.VocabularyTestCheckPopup;

public final class TestCheckRunnable implements Runnable {
    public final int variant;
    public final ScrollContainer container;

    public TestCheckRunnable(ScrollContainer container, int variant) {
        this.variant = variant;
        this.container = container;
    }

    @Override
    public final void run() {
        // The two helpers are on different classes, so this one type serves both the test screen
        // and the vocabulary check popup.
        switch (this.variant) {
            case 0:
                TestWorkFragment.scrollToBottom(this.container);
                return;
            default:
                VocabularyTestCheckPopup.scrollToTop(this.container);
                return;
        }
    }
}
