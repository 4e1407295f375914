/*
 * Lets a HintPopup be handed over as a plain Runnable: running it passes the popup to a
 * BaseFragment static method when id is 0.
 */
package app.dispatch4;

import app.fragments.BaseFragment;
import app.layouts.popups.BasePopup;
import app.layouts.popups.HintPopup;

// Runs the popup callback selected by id.
public final class HintPopupRunnable implements Runnable {
    public final int id;
    public final HintPopup popup;

    public HintPopupRunnable(HintPopup hintPopup, int id) {
        this.id = id;
        this.popup = hintPopup;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                BaseFragment.onHintShown$lambda5$lambda2(this.popup);
                return;
            default:
                // Any other id, for example 1, throws on every run.
                throw new IllegalArgumentException("HintPopupRunnable: id " + this.id + " is created nowhere");
        }
    }
}
