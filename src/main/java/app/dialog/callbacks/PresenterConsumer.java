/*
 * Feeds Boolean values emitted by an RxJava stream to a cqa presenter, passing each value to one
 * of four static cqa methods chosen by variant.
 */
package app.dialog.callbacks;

import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;
import io.reactivex.functions.Consumer;

public final class PresenterConsumer implements Consumer {
    // Selects which presenter callback this instance forwards to.
    public final int variant;
    public final cqa presenter;

    public PresenterConsumer(cqa presenter, int variant) {
        this.variant = variant;
        this.presenter = presenter;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Values 0 to 2 pick zzhi, zzbq and zzax, and anything else goes to zze. A non-Boolean
        // item fails the cast with a ClassCastException.
        switch (this.variant) {
            case 0:
                cqa.zzhi(this.presenter, (Boolean) obj);
                return;
            case 1:
                cqa.zzbq(this.presenter, (Boolean) obj);
                return;
            case 2:
                cqa.zzax(this.presenter, (Boolean) obj);
                return;
            default:
                cqa.zze(this.presenter, (Boolean) obj);
                return;
        }
    }
}
