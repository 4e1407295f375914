/*
 * Wraps three HintPopup actions as a Kotlin no-argument function. Kind 0 runs
 * showShopPopupOnClick, kind 1 openTestAndClose, and any other kind showShopPopup.
 */
package app.callbacks6;

import app.layouts.popups.HintPopup;

import kotlin.jvm.functions.Function0;

public final class HintPopupSupplier implements Function0 {
    public final int kind;
    public final HintPopup popup;

    public HintPopupSupplier(HintPopup hintPopup, int i) {
        this.kind = i;
        this.popup = hintPopup;
    }

    @Override
    public final Object invoke() {
        // Whatever the chosen action returns is passed back unchanged.
        switch (this.kind) {
            case 0:
                return HintPopup.showShopPopupOnClick(this.popup);
            case 1:
                return HintPopup.openTestAndClose(this.popup);
            default:
                return HintPopup.showShopPopup(this.popup);
        }
    }
}
