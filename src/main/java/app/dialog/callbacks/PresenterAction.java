/*
 * Turns a cqa presenter into an RxJava Action: run takes no input and calls one of five static cqa
 * methods with the presenter, chosen by variant.
 */
package app.dialog.callbacks;

import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;
import io.reactivex.functions.Action;

public final class PresenterAction implements Action {
    // Selects which presenter callback this instance forwards to.
    public final int variant;
    public final cqa presenter;

    /**
     * Variants 0 to 3 each map to their own method, and 4 or any other value, including negatives,
     * falls through to cqa.zzay.
     */
    public PresenterAction(cqa presenter, int variant) {
        this.variant = variant;
        this.presenter = presenter;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        switch (this.variant) {
            case 0:
                cqa.zzhz(this.presenter);
                return;
            case 1:
                cqa.zzfa(this.presenter);
                return;
            case 2:
                cqa.zzfu(this.presenter);
                return;
            case 3:
                cqa.zzce(this.presenter);
                return;
            default:
                cqa.zzay(this.presenter);
                return;
        }
    }
}
